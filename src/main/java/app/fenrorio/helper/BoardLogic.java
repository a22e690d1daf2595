/*
 * Holds the grid rules for a colour-matching domino game played on a square grid of Square cells.
 * An area id of 0 marks an empty cell, and touching squares of the same colour share one area id.
 * findPlacement searches the current pieces for a legal spot using countMatchingNeighbours and
 * records the choice on the bean. placeDomino writes a piece onto the grid, and mergeRegions then
 * relabels touching same-colour areas and adds their sizes together. scoreRound clears every area
 * whose size reaches the target score through removeRegion, then stores the move and bonus scores.
 */
package app.fenrorio.helper;

import android.content.Context;

import app.puzzle.Board;
import app.puzzle.GameBean;
import app.puzzle.Square;
import app.support.GameTimerThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoardLogic {

    /**
     * Returns true on the first placement it finds that touches at least one occupied neighbour
     * and no neighbour of another colour, after storing the slot index and the two cells on the
     * bean. Returns false for a null bean, a null board array, or when no piece fits anywhere. The
     * order of pieces, rows and columns is randomized, so repeated calls can pick different
     * placements on the same grid.
     */
    public static boolean findPlacement(GameBean gameBean) {

        if (gameBean == null) {
            return false;
        }

        Square[][] grid = gameBean.getGrid();
        Board[] boardSource = null;

        if (gameBean.getBoards() != null) {
            boardSource = new Board[gameBean.getBoards().length];
            for (int i = 0; i < gameBean.getBoards().length; i++) {
                // Each piece is passed through PieceDispatcher.adaptPiece before the search, and
                // the orientation is changed on that returned object.
                boardSource[i] = PieceDispatcher.adaptPiece(gameBean, gameBean.getBoards()[i]);
            }
        } else {
            return false;
        }

        // Randomize the order to process the boards in the slots.
        boolean topToBottom = Math.random() * 2 >= 1;

        for (int k = 0; k < boardSource.length; k++) {
            // topToBottom only chooses whether slots are walked from index 0 upward or from the
            // last index downward; either way every slot is tried.
            int boardIndex = (topToBottom ? k : boardSource.length - 1 - k);
            Board board = boardSource[boardIndex];

            // Try each orientation in turn.
            for (int i = 0; i <= 270; i += 90) {
                // The piece keeps the orientation of the accepted placement, or the last one tried
                // (270) when nothing fits.
                board.setOrientation(i);

                // Randomize the order to process rows.
                boolean topToBottomRows = Math.random() * 2 >= 1;
                // The grid is treated as square: grid.length bounds both the row loop and the
                // column loop.
                for (int j = 0; j < grid.length; j++) {
                    int y = (topToBottomRows ? j : grid.length - 1 - j);

                    // Randomize the order to process columns.
                    boolean leftToRight = Math.random() * 2 >= 1;
                    for (int l = 0; l < grid.length; l++) {
                        int x = (leftToRight ? l : grid.length - 1 - l);

                        // Only empty anchor cells are tried here; countMatchingNeighbours checks
                        // that the second cell from getCellsAt is empty, and it also yields 0 when
                        // getCellsAt returns null.
                        if (isCellEmpty(y, x, gameBean)) {

                            // 1.
                            // Get the cells covered by the domino for
                            // this orientation and position.
                            int[][] cellCoords = PieceDispatcher.getCellsAt(gameBean, board, y, x);

                            // 2.
                            // Count the matching neighbours of this placement.
                            int nrOfNeighbors = countMatchingNeighbours(gameBean, board, cellCoords);

                            // A valid placement was found.
                            if (nrOfNeighbors != 0) {

                                // 3.
                                // Remember the selected slot.
                                gameBean.setSelectedIndex(boardIndex);

                                // 4.
                                // Remember the selected cells.
                                gameBean.setSelectedCells(cellCoords);

                                // A placement with zero matching neighbours is rejected even when
                                // both cells are free, so a piece is never suggested in open space
                                // away from existing squares.
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the area id of the square at grid[x][y], followed by each distinct area id of an
     * orthogonal neighbour that has the same colour but a different id. The list is empty when the
     * cell is empty or has no such neighbour, so a non-empty result always holds at least two ids.
     */
    private static List<Integer> collectAdjacentIds(GameBean gameBean, int x, int y) {
        List<Integer> ids = new ArrayList<>();

        Square[][] grid = gameBean.getGrid();
        Square square = grid[x][y];

        if (isCellEmpty(x, y, gameBean)) {
            return ids;
        }

        // Check the four orthogonal neighbours.
        for (int i = -1; i <= 1; i += 2) {
            for (int j = -1; j <= 1; j += 2) {
                // The two half sums map (i, j) to the four orthogonal offsets: (-1,-1) gives
                // (-1,0), (-1,1) gives (0,-1), (1,-1) gives (0,1) and (1,1) gives (1,0).
                int nx = (int) (i / 2.0f + j / 2.0f) + x, ny = (int) (i / 2.0f - j / 2.0f) + y;
                // A neighbour of the same color with a different
                // area id belongs to an area that must be merged.
                if (nx >= 0 && ny >= 0 && nx < gameBean.getBoardSize() && ny < gameBean.getBoardSize()) {
                    if (grid[nx][ny].getColor() == square.getColor()
                            && grid[nx][ny].getAreaId() != square.getAreaId()) {

                        // Add the first id.
                        if (ids.isEmpty())
                            ids.add(square.getAreaId());

                        if (!ids.contains(grid[nx][ny].getAreaId())) {
                            int id = grid[nx][ny].getAreaId();
                            ids.add(id);
                        }
                    }
                }

            }

        }

        return ids;
    }

    /**
     * Writes a new Square built from piece square i into the cell at cells[i], row first and
     * column second, and skips any coordinate outside the board. It then runs mergeRegions over
     * the whole grid. A null cell array leaves the grid untouched.
     */
    public static void placeDomino(GameBean gameBean, Board board, int[][] cells) {
        if (cells == null) {
            return;
        }

        for (int i = 0; i < cells.length; i++) {
            int startingY = cells[i][0];
            int startingX = cells[i][1];
            if (startingY < 0 || startingX < 0 || startingY >= gameBean.getBoardSize() || startingX >= gameBean.getBoardSize()) {
                continue;
            }
            gameBean.getGrid()[startingY][startingX] = new Square(board.getSquares()[i]);
        }

        // The merge runs only after both cells are written, so each new square can join the areas
        // it touches in the same pass.
        mergeRegions(gameBean);
    }

    public static int countMatchingNeighbours(GameBean gameBean, Board selectedDomino, int[][] cells) {
        // A placement is valid when all its cells are empty and every
        // occupied orthogonal neighbour has the color of the adjacent
        // domino square. Returns the number of matching neighbours,
        // or 0 if the placement is not valid.
        if (cells == null) {
            return 0;
        }

        if (selectedDomino == null) {
            return 0;
        }

        int nrOfNeighbors = 0;
        // Every cell in cells must lie on the grid, because isCellEmpty indexes it without a
        // bounds check. Example: square 0 is red and square 1 is blue, with two red squares beside
        // cell 0 and one blue square beside cell 1; the result is 3. A single green square beside
        // either cell makes it 0.
        for (int i = 0; i < cells.length; i++) {

            // Get square coordinates.
            int startingY = cells[i][0], startingX = cells[i][1];

            // If the square is not empty, return immediatly.
            if (!isCellEmpty(startingY, startingX, gameBean)) {
                return 0;
            }

            int gridSize = gameBean.getBoardSize();
            Square[][] grid = gameBean.getGrid();

            // Get the number of neighbors.
            for (int k = -1; k <= 1; k += 2) {
                for (int l = -1; l <= 1; l += 2) {
                    // Uses the same four orthogonal offsets as collectAdjacentIds. The piece's
                    // other cell is still empty at this point, so it is skipped rather than
                    // compared.
                    int nx = (int) (k / 2.0f + l / 2.0f) + startingY, ny = (int) (k / 2.0f - l / 2.0f) + startingX;
                    if (nx >= 0 && ny >= 0 && nx < gridSize && ny < gridSize) {
                        if (!isCellEmpty(nx, ny, gameBean)) {
                            if (grid[nx][ny].getColor() == selectedDomino.getSquares()[i].getColor()) {
                                nrOfNeighbors++;
                            } else {
                                // If we found a adjacent cell with a different
                                // color, we return immediatly.
                                return 0;
                            }
                        }
                    }
                }
            }
        }

        return nrOfNeighbors;

    }

    /**
     * True only when every cell has area id 0; both loops use grid.length, so the grid must be
     * square.
     */
    public static boolean isBoardEmpty(GameBean gameBean) {
        Square[][] grid = gameBean.getGrid();
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid.length; j++) {
                if (!isCellEmpty(i, j, gameBean)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The first index selects the row array of the grid. Emptiness depends on area id 0 alone, not
     * on colour.
     */
    public static boolean isCellEmpty(int x, int y, GameBean gameBean) {
        return gameBean.getGrid()[x][y].getAreaId() == 0;
    }

    /**
     * Visits each cell, and wherever it has same-colour neighbours with other ids, relabels every
     * cell of those areas to the smallest id in the group and adds their sizes to that id's entry.
     * Example: a cell of area 5 touching same-colour areas 3 and 7 gives [5, 3, 7]; area 3 ends
     * with size s3+s5+s7, and all cells of 5 and 7 become 3. Labels change during the scan, so
     * later cells see ids that are already merged, and chains of areas collapse within one call.
     */
    private static void mergeRegions(GameBean gameBean) {
        Square[][] grid = gameBean.getGrid();
        for (int y = 0; y < grid.length; y++) {
            for (int x = 0; x < grid.length; x++) {
                List<Integer> ids = collectAdjacentIds(gameBean, x, y);
                if (!ids.isEmpty()) {
                    Integer min = Collections.min(ids);
                    ids.remove(min);
                    for (int i = 0; i < ids.size(); i++) {
                        int id = ids.get(i);
                        // scoreSet counts the size of each absorbed area once, at its first cell,
                        // instead of once per cell. If either size is missing from the map,
                        // nothing is added and the check repeats at the next cell.
                        boolean scoreSet = false;
                        for (int j = 0; j < grid.length; j++) {
                            for (int k = 0; k < grid.length; k++) {
                                if (grid[k][j].getAreaId() == id) {
                                    if (!scoreSet) {
                                        // Update scores.
                                        Integer scoreToRemove = gameBean.getAreaSizes().get(id);
                                        Integer scoreToAdd = gameBean.getAreaSizes().get(min);
                                        if (scoreToRemove != null && scoreToAdd != null) {
                                            scoreSet = true;
                                            int newScore = scoreToRemove + scoreToAdd;
                                            gameBean.getAreaSizes().put(min, newScore);
                                        }
                                    }
                                    // removeArea is called for every relabelled cell of the area,
                                    // not only for the first one.
                                    gameBean.removeArea(id);
                                    // We replace the id.
                                    grid[k][j].setAreaId(min);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Detect and remove square collection when there are sufficient positive scores.
    public static boolean scoreRound(Context context, GameBean gameBean) {
        // Iterates over a copy of the area sizes, so it sees the entries present at the start of
        // the round while removeRegion drops areas from the bean. Returns true when at least one
        // area reached the target. The move score and both bonus scores are overwritten in every
        // case, with zeros when nothing was collected.
        HashMap<Integer, Integer> scores = GameBean.copyAreaSizes(gameBean.getAreaSizes());

        // The threshold is read before the challenge step below can raise the target, so this
        // round is scored with the old target.
        int minScoreToCollectRegion = gameBean.getTargetScore();
        List<Integer> matchingScores = new ArrayList<Integer>();
        boolean regionCollected = false;

        for (Map.Entry<Integer, Integer> entry : scores.entrySet()) {
            if (entry.getValue() >= minScoreToCollectRegion) {
                // Remove above threshold regions.
                removeRegion(context, gameBean, entry.getKey());
                matchingScores.add(entry.getValue());
                regionCollected = true;
            }
        }

        int score = 0;
        int bonusScore = 0;

        // Check difficulty level and increment challenge level if needed.
        if (regionCollected) {
            // We have scores.
            gameBean.setShowingScore(true);

            // In challenge mode each collecting round adds one to the level until level + 1 equals
            // the target; then the level resets and the target grows by one. Starting at level 0
            // with target 4, rounds one to three bring the level to 3, and round four resets it to
            // 0 with target 5.
            if (gameBean.getGameMode().equalsIgnoreCase("GM_CHALLENGE")) {
                // Increase level.
                if (gameBean.getChallengeLevel() + 1 == gameBean.getTargetScore()) {
                    gameBean.setChallengeLevel(0);
                    gameBean.setTargetScore(gameBean.getTargetScore() + 1);
                } else {
                    gameBean.setChallengeLevel(gameBean.getChallengeLevel() + 1);
                }
            }

            // Base amount is ten times the target score; each further
            // region is weighted by its rank.
            int baseScore = minScoreToCollectRegion * 10;

            int additionalAmountForHigherLevel = 20;

            // After an ascending sort, the smallest region sets the move score, and each larger
            // one adds to the bonus weighted by its rank plus one. Example with target 4 and
            // regions of 5 and 4: base 40, score 40 + 0 = 40, bonus (40 + 1 * 20) * 2 = 120.
            Collections.sort(matchingScores);
            int len = matchingScores.size();
            for (int j = 0; j < len; j++) {
                if (j == 0) {
                    score = baseScore + ((matchingScores.get(j) - minScoreToCollectRegion) * additionalAmountForHigherLevel);
                } else {
                    bonusScore += (baseScore + ((matchingScores.get(j) - minScoreToCollectRegion) * additionalAmountForHigherLevel)) * (j + 1);
                }
            }
        }

        gameBean.setMoveScore(score);
        gameBean.setFirstBonusScore(bonusScore);
        // The second bonus is the time-bonus percentage applied to the total and then divided by
        // 4, all in integer arithmetic: a total of 160 at 50 percent gives 160 * 50 / 4 / 100 =
        // 20.
        gameBean.setSecondBonusScore((score + bonusScore) * GameTimerThread.getTimeBonusPercent(gameBean) / 4 / 100);

        return regionCollected;
    }

    /**
     * Replaces each cell of the given area with a new square built with the empty-cell colour,
     * then drops the area from the bean.
     */
    public static void removeRegion(Context context, GameBean gameBean, int id) {
        Square[][] grid = gameBean.getGrid();
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid.length; j++) {
                if (grid[i][j].getAreaId() == id) {
                    grid[i][j] = new Square(BoardRenderer.getEmptyCellColor(context));
                }
            }
        }

        gameBean.removeArea(id);

    }

}
