/*
 * Checks the board rules on hand-built 9 by 9 positions: same-coloured areas merging around a
 * placed piece, collecting areas that reach the target, where a piece may go, scoring with its
 * time bonus, game over, and the interstitial counter. Each test builds a running game through
 * game(), places pieces with place() and reads the areas back by id.
 */
package com.pririlia.area.fenrorio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.fenrorio.helper.BoardLogic;
import app.puzzle.Board;
import app.puzzle.GameBean;
import app.puzzle.Square;
import app.support.AdsBanners;
import app.support.GameTimerThread;

import static com.pririlia.area.fenrorio.GameTest.ctx;
import static com.pririlia.area.fenrorio.GameTest.setPosition;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The game rules, on set-up games (grid letters as in GameTest: A and D colour 1, B 2, C 3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GameRulesTest {
    /**
     * An empty row of nine cells; rows are listed from the top, so the fifth string is row 4.
     */
    private static final String E = ".........";

    private static GameBean game(String mode, int target, String... rows) {
        GameBean game = new GameBean();
        game.setDominoType("DOMINO_TYPE_FENRORIO");
        game.setGameMode(mode);
        game.setTargetScore(target);
        game.setGridSize("MEDIUM");
        // The grid dimension is the number of rows given, which is nine in every test here.
        game.setGridDimension(rows.length);
        game.setLevel(3);
        game.setState("RUNNING");
        game.setMaxProgress(100);
        setPosition(game, rows);
        return game;
    }

    // An upright piece whose middle square is on (col, row)
    private static int[][] upright(int col, int row) {
        // Rows row - 1 to row + 1 in one column, so upright(3, 4) covers (3, 3), (3, 4) and (3,
        // 5).
        return new int[][] {{col, row - 1}, {col, row}, {col, row + 1}};
    }

    private static void place(GameBean game, String colours, int[][] cells) {
        BoardLogic.placeDomino(game, GameTest.piece(game, colours), cells);
    }

    private static int id(GameBean game, int col, int row) {
        // The grid is indexed by column first, then by row.
        return game.getGrid()[col][row].getAreaId();
    }

    private static int squaresWithId(GameBean game, int id) {
        int n = 0;
        for (Square[] column : game.getGrid())
            for (Square s : column) if (s.getAreaId() == id) n++;
        return n;
    }

    @Test
    public void aPlacedPieceJoinsTheSameColouredAreasAroundItAndTheirSizesAdd() {
        GameBean game = game("GM_PACK_PER_10", 9, E, E, E, E, ".BA.A....", ".......D.", E, E, E);
        // The piece in column 3 touches the A squares at (2, 4) and (4, 4) but not the B at (1,
        // 4), so 2 + 3 = 5 squares share one id, while B keeps an area of 1.
        place(game, "AAA", upright(3, 4));
        int area = id(game, 2, 4);
        for (int[] cell : new int[][] {{4, 4}, {3, 3}, {3, 4}, {3, 5}}) assertEquals(area, id(game, cell[0], cell[1]));
        assertEquals(5, squaresWithId(game, area));
        assertEquals(5, (int) game.getAreaSizes().get(area));
        int other = id(game, 1, 4);
        assertTrue(other != area);
        assertEquals(1, (int) game.getAreaSizes().get(other));

        // The D at (7, 5) has A's colour but touches nothing yet, so it is still an area of its
        // own.
        int lone = id(game, 7, 5);
        assertTrue(lone != area);

        // A second piece links that area to the lone D (A's colour): one area of 5 + 3 + 1
        place(game, "AAA", new int[][] {{4, 5}, {5, 5}, {6, 5}});
        area = id(game, 7, 5);
        assertEquals(id(game, 2, 4), area);
        assertEquals(9, squaresWithId(game, area));
        assertEquals(9, (int) game.getAreaSizes().get(area));
    }

    @Test
    public void anAreaReachingTheTargetIsCollectedAndTheChallengeTargetRises() {
        GameBean game = game("GM_PACK_PER_7", 7, "BBBBBB...", E, E, E, "..AAAA...", E, E, E, E);
        // The piece's top square, (2, 5), lies under (2, 4), making an A area of 4 + 3 = 7,
        // exactly the target.
        place(game, "AAA", upright(2, 6));
        int bArea = id(game, 0, 0);
        assertTrue(BoardLogic.scoreRound(ctx(), game));
        for (int col = 2; col < 6; col++) assertTrue(BoardLogic.isCellEmpty(col, 4, game));
        assertTrue(BoardLogic.isCellEmpty(2, 6, game));
        // The six B squares fall one short of 7, so they stay; the second scoring call has nothing
        // to collect and returns false.
        assertEquals(6, (int) game.getAreaSizes().get(bArea));
        assertFalse(BoardLogic.scoreRound(ctx(), game));

        // Challenge: 5 squares are collected; the fifth collection raises the target to 6
        String[] two = {E, E, E, E, "..AA.....", E, E, E, E};
        GameBean challenge = game("GM_CHALLENGE", 5, two);
        for (int round = 1; round <= 5; round++) {
            assertEquals(5, challenge.getTargetScore());
            // The position is reset each round; the piece in column 4 sits beside (3, 4), so 2 + 3
            // = 5 squares meet the target of 5.
            setPosition(challenge, two);
            place(challenge, "AAA", upright(4, 4));
            assertTrue(BoardLogic.scoreRound(ctx(), challenge));
        }
        assertEquals(6, challenge.getTargetScore());
        assertEquals(0, challenge.getChallengeLevel());
    }

    @Test
    public void aPieceGoesOnlyOnEmptyCellsWithNeighboursAllOfTheColourBesideThem() {
        GameBean game = game("GM_PACK_PER_7", 7, E, E, E, E, "..AB.....", E, E, E, E);
        Board aaa = game.getBoards()[0];
        // The piece in rows 1 to 3 of column 2 touches the A at (2, 4), which gives one matching
        // neighbour.
        assertEquals(1, BoardLogic.countMatchingNeighbours(game, aaa, upright(2, 2)));
        // Beside the B at (3, 4) the count is 0, and the flat piece on row 3 gives 0 too because
        // one of its neighbours is B, even though another is A.
        assertEquals(0, BoardLogic.countMatchingNeighbours(game, aaa, upright(3, 2)));
        assertEquals(0, BoardLogic.countMatchingNeighbours(game, aaa, new int[][] {{1, 3}, {2, 3}, {3, 3}}));
        // A piece on a taken cell, a piece with no neighbour at all, and null cells each give 0.
        assertEquals(0, BoardLogic.countMatchingNeighbours(game, aaa, upright(2, 4)));
        assertEquals(0, BoardLogic.countMatchingNeighbours(game, aaa, upright(7, 2)));
        assertEquals(0, BoardLogic.countMatchingNeighbours(game, aaa, null));
    }

    @Test
    public void theFirstCollectedAreaScoresTenTimesTheTargetFurtherOnesWeighMoreAndTimeLeftAddsABonus() {
        for (boolean timer : new boolean[] {false, true}) {
            // The A area of 4 + 3 reaches 7 and the full B row of 9 passes it, so both are
            // collected in one round.
            GameBean game = game("GM_PACK_PER_7", 7, "BBBBBBBBB", E, E, E, "..AAAA...", E, E, E, E);
            game.setTimerMode(timer);
            game.setTimerProgress(50);
            place(game, "AAA", upright(2, 6));
            BoardLogic.scoreRound(ctx(), game);
            game.increaseScore();
            // areas of 7 and 9: 7 * 10, then (70 + 2 * 20) * 2; in timer mode + (70 + 220) * 50% / 4
            assertEquals(timer ? 50 : 0, GameTimerThread.getTimeBonusPercent(game));
            assertEquals(70, game.getMoveScore());
            assertEquals(220, game.getFirstBonusScore());
            // 290 at 50 per cent is 145, and 145 / 4 = 36.25 is kept as 36, so the timer score is
            // 290 + 36 = 326.
            assertEquals(timer ? 36 : 0, game.getSecondBonusScore());
            assertEquals(timer ? 326 : 290, game.getScore());
        }
    }

    @Test
    public void theGameIsOverOnlyWhenNoPieceFitsAnywhere() {
        GameBean game = game("GM_PACK_PER_10", 9, GameTest.FULL);
        assertTrue(BoardLogic.findPlacement(game));
        assertEquals(0, game.getSelectedIndex());
        int[][] hint = game.getSelectedCells();
        // Every hint cell is in column 0 and their rows add up to 3, which for an upright piece
        // means rows 0 to 2; once those are filled, findPlacement finds nothing.
        for (int[] cell : hint) assertEquals(0, cell[0]);
        assertEquals(3, hint[0][1] + hint[1][1] + hint[2][1]);
        place(game, "AAA", upright(0, 1));
        assertFalse(BoardLogic.findPlacement(game));
    }

    @Test
    public void anInterstitialIsDueEverySeventhCount() {
        List<Integer> due = new ArrayList<>();
        // The counter starts from whatever the preferences hold, each increment returns the new
        // value, and every count up to 21 is checked.
        for (int count = AdsBanners.getInterstitialCounter(ctx()); count <= 21; count = AdsBanners.incrementInterstitialCounter(ctx()))
            if (AdsBanners.isInterstitialDue(ctx())) due.add(count);
        assertArrayEquals(new Integer[] {7, 14, 21}, due.toArray());
    }
}
