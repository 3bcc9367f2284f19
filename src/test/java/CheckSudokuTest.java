import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CheckSudokuTest {

    static int[][] solved() {
        int[][] grid = new int[9][9];
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                grid[r][c] = (r * 3 + r / 3 + c) % 9 + 1;
            }
        }
        return grid;
    }

    @Test
    public void fullGridWithEachRowAndColumnHoldingOneToNineReturnsOne() {
        assertEquals(1, new CheckSudoku().check(solved()));
    }

    @Test
    public void emptyCellRowRepeatAndColumnRepeatReturnTwo() {
        int[][] empty = solved();
        empty[4][4] = 0;
        assertEquals(2, new CheckSudoku().check(empty));
        // swapping two cells of one column keeps the columns whole and breaks two rows
        int[][] rowRepeat = solved();
        rowRepeat[0][0] = rowRepeat[1][0];
        rowRepeat[1][0] = 1;
        assertEquals(2, new CheckSudoku().check(rowRepeat));
        // swapping two cells of one row keeps the rows whole and breaks two columns
        int[][] columnRepeat = solved();
        columnRepeat[0][0] = columnRepeat[0][1];
        columnRepeat[0][1] = 1;
        assertEquals(2, new CheckSudoku().check(columnRepeat));
    }
}
