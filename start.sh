#!/usr/bin/env bash
# Builds the suite, starts the puzzle-server stand-in on loopback and MicroEmulator's window
# running the MIDlet, which reaches the server through the proxy setting. The server ends when
# the emulator closes.
set -e
cd "$(dirname "$0")"
PORT=8089
mvn -q -B package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java stubs/puzzleserver/PuzzleServer.java "$PORT" puzzles &
trap "kill $!" EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "target/classes:$(cat target/classpath.txt)" \
    org.microemu.app.Main --appclassloader system SudokuMidlet
