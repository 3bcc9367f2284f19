/**
 * Judges a filled 9x9 grid: check requires first that no cell is 0, then that no digit repeats in
 * any row, then in any column, and turns the outcome into the status code the screen uses for
 * colouring. Each helper keeps a fresh seen-flags array per line, indexed by digit minus one, and
 * stops at the first repeat.
 */
public class CheckSudoku {

    /**
     * Returns 1 only when all three tests pass and 2 otherwise; because the tests run in order,
     * checkrows and checkcols never see a 0 cell.
     */
    public byte check(int[][] table) {
        System.out.println("check called");
        if (checkcomplete(table)) {
            if (checkrows(table)) {
                if (checkcols(table)) {
                    System.out.println("check return 1");
                    return 1;
                } else {
                    System.out.println("check return 2");
                    return 2;
                }
            }
        }
        System.out.println("check return 2");
        return 2;
    }

    public boolean checkcomplete(int[][] table) {
        System.out.println("check complete called");
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                if (table[i][j] == 0) {
                    System.out.println("check complete return false");
                    return false;
                }
            }
        }
        System.out.println("check complete true");
        return true;
    }

    public boolean checkrows(int[][] table) {
        System.out.println("check row called");
        int i;
        for (int j = 0; j < 9; j++) {
            boolean temp[] = new boolean[9];
            for (i = 0; i < 9; i++) {
                // For a row starting 5,3,5 the third cell finds temp[4] already set and returns
                // false; a value above 9 or below 1 would index outside temp and throw
                // ArrayIndexOutOfBoundsException.
                if (temp[table[j][i] - 1] == true) {
                    System.out.println("check row return false");
                    return false;
                }
                temp[table[j][i] - 1] = true;
            }
        }
        System.out.println("check row return true");
        return true;
    }

    public boolean checkcols(int[][] table) {
        System.out.println("check cols called");
        int i;
        for (int j = 0; j < 9; j++) {
            boolean temp[] = new boolean[9];
            for (i = 0; i < 9; i++) {
                // Same scan as checkrows with the indices swapped, so table[i][j] walks down
                // column j.
                if (temp[table[i][j] - 1] == true) {
                    System.out.println("check cols return false");
                    return false;
                }
                temp[table[i][j] - 1] = true;
            }
        }
        System.out.println("check cols return true");
        return true;
    }
}
