/*
 * Keeps what a game needs between frames and across saves. Areas are tracked by id in areaSizes,
 * and newAreaId hands out ids from a counter that only rises. A move is made undoable by storing
 * snapshots in the previous fields and lastPiece, which undoLastMove swaps back in. Transient
 * fields belong to drawing and the move in progress: Gson skips them and the Parcel code never
 * writes them, so after restoring, layout is null until BoardRenderer.initDimensions creates it.
 * The Parcel constructor and writeToParcel must list the fields in the same order.
 */
package app.puzzle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import app.fenrorio.helper.PieceDispatcher;

/**
 * The state of one game: its settings, grid, pieces, score, undo, hint and timer.
 * Saved as JSON (Gson) and in a Parcel; after loading, restoreAfterLoad() gives the pieces their type again.
 */
public class GameBean implements Parcelable {

    // SETTINGS
    private String dominoType;
    private String gameMode;
    private String gridSize;                // "SMALL", "MEDIUM" or "LARGE"
    private int boardSize;                  // cells on a side of the grid
    private int numberOfPlayers = 1;        // also the layout mode
    private boolean timerMode;
    private int level;                      // number of colours in play
    private int targetScore;                // size of an area that is collected
    private int challengeLevel;

    // GRID AND PIECES
    private String state;                   // "RUNNING", "PAUSED" or "GAME_OVER"
    private Square[][] grid;
    private HashMap<Integer, Integer> areaSizes = new HashMap<>();  // area id -> squares with that id
    /**
     * Highest area id handed out so far. Since it only rises, an id removed from areaSizes is
     * never handed out again.
     */
    private int lastAreaId;
    private Board[] boards;                 // the pieces to pick
    private Board nextPiece;
    private int pieceCount;                 // pieces placed

    // SCORE
    private int score;
    private int moveScore;
    private int firstBonusScore;
    private int secondBonusScore;

    // UNDO: the piece just placed and what the move changed
    private Board lastPiece;
    /**
     * Slot the last placed piece came from; undoLastMove puts lastPiece back there.
     */
    private int lastPieceIndex;
    private boolean undoUsed;
    private Square[][] previousGrid;
    private int previousLevel;
    private int previousScore;
    /**
     * Snapshot of areaSizes taken before the last move; undoLastMove makes it the live map.
     */
    private HashMap<Integer, Integer> previousColorCounts;

    // HINT: a valid placement, the slot and the cells
    private boolean hintActive;
    /**
     * -1 means no slot is selected, so BoardRenderer's hint outline matches no piece.
     */
    private int selectedIndex = -1;
    private int[][] selectedCells;

    // TIMER
    private int timerProgress;
    private int maxProgress;
    private int penalty;
    private boolean timerRunning;

    // DRAWING AND THE MOVE IN PROGRESS (not saved)
    private transient BoardLayout layout;
    /**
     * Starts true so the first frame is drawn; BoardRenderer sets it again while a piece rotates.
     */
    private transient boolean dirty = true;
    private transient boolean showingScore;
    private transient boolean moveAllowed;
    private transient boolean generatingNextPiece;
    private transient boolean needsSave;
    private transient int[][] hoverCells;
    private transient Thread gameThread;

    public GameBean() {
    }

    /**
     * Unlike restoreAfterLoad, this also marks the game as running before the board is refreshed.
     */
    public void initNewGame() {
        state = "RUNNING";
        PieceDispatcher.refreshBoard(this);
    }

    public void restoreAfterLoad() {
        PieceDispatcher.refreshBoard(this);
    }

    // Areas: a new id starts an area of one square
    public int newAreaId() {
        // Increments before use, so with lastAreaId at 0 the first area gets id 1, with size 1.
        lastAreaId++;
        areaSizes.put(lastAreaId, 1);
        return lastAreaId;
    }

    public HashMap<Integer, Integer> getAreaSizes() { return areaSizes; }
    public void removeArea(int id) { areaSizes.remove(id); }

    public static HashMap<Integer, Integer> copyAreaSizes(Map<Integer, Integer> sizes) {
        // A new map, so puts and removes on either map leave the other unchanged.
        return new HashMap<>(sizes);
    }

    public static Square[][] copyGrid(Square[][] grid) {
        // Deep copy: each row and each Square is new, made with Square's copy constructor, so a
        // snapshot stays fixed while the live grid changes. Rows keep their own lengths. A null
        // grid throws NullPointerException.
        Square[][] copy = new Square[grid.length][];
        for (int i = 0; i < grid.length; i++) {
            copy[i] = new Square[grid[i].length];
            for (int j = 0; j < grid[i].length; j++)
                copy[i][j] = new Square(grid[i][j]);
        }
        return copy;
    }

    // Puts back the grid, score and areas saved before the last move, and the piece in its slot
    public void undoLastMove() {
        // Restores by reference: the snapshots themselves become the live grid and area map, not
        // copies of them. Requires previousGrid, previousColorCounts, lastPiece and layout to be
        // set. The swap sends the piece now in the last-used slot to nextPiece and puts lastPiece
        // back. undoUsed then blocks a second undo.
        grid = previousGrid;
        level = previousLevel;
        score = previousScore;
        areaSizes = previousColorCounts;
        nextPiece = boards[lastPieceIndex];
        boards[lastPieceIndex] = lastPiece;
        // Cancels any drag in progress, so no piece is drawn at an old finger position.
        resetPiecePositions();
        undoUsed = true;
        layout.showScore(score);
    }

    public boolean isUndoAvailable() { return lastPiece != null && !undoUsed; }

    // Adds the points of the move just scored to the total
    public void increaseScore() { score += moveScore + firstBonusScore + secondBonusScore; }
    public void addBonus(int bonus) { score += bonus; }

    // A piece was placed: the hint shown is spent
    public void updatePieceCount() {
        pieceCount++;
        // Clearing hintActive stops BoardRenderer from drawing the old hint's cells and outline.
        hintActive = false;
    }

    public void resetPiecePositions() {
        for (Board board : boards) {
            board.setTranslating(false);
            board.setTranslationEventCoordX(-1);
            board.setTranslationEventCoordY(-1);
        }
    }

    /**
     * Any state other than RUNNING, case ignored, counts as paused, including GAME_OVER and a null
     * state.
     */
    public boolean isPaused() { return !"RUNNING".equalsIgnoreCase(state); }
    public boolean isGameEnded() { return "GAME_OVER".equalsIgnoreCase(state); }
    /**
     * Outside timer mode a round never ends this way, whatever timerProgress holds.
     */
    public boolean isRoundEnded() { return timerMode && timerProgress <= 0; }

    // A new game starts with the timer full
    public void setMaxProgress(int max) {
        maxProgress = max;
        timerProgress = max;
    }

    public void stopTimer() { timerRunning = false; }

    /**
     * Empties and stops the timer in one step, so isRoundEnded turns true in timer mode.
     */
    public void onTimeUp() {
        timerProgress = 0;
        timerRunning = false;
    }

    /**
     * Needs the layout, which is null until initDimensions has run; before that this throws
     * NullPointerException.
     */
    public int getResultLayerY() { return layout.getTop(); }

    // ACCESSORS
    public String getDominoType() { return dominoType; }
    public void setDominoType(String dominoType) { this.dominoType = dominoType; }
    public String getGameMode() { return gameMode; }
    public void setGameMode(String gameMode) { this.gameMode = gameMode; }
    public String getGridSize() { return gridSize; }
    public void setGridSize(String gridSize) { this.gridSize = gridSize; }
    public int getBoardSize() { return boardSize; }
    public void setGridDimension(int boardSize) { this.boardSize = boardSize; }
    public void setNumberOfPlayers(int numberOfPlayers) { this.numberOfPlayers = numberOfPlayers; }
    public int getMode() { return numberOfPlayers; }
    public boolean isTimerMode() { return timerMode; }
    public void setTimerMode(boolean timerMode) { this.timerMode = timerMode; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getTargetScore() { return targetScore; }
    public void setTargetScore(int targetScore) { this.targetScore = targetScore; }
    public int getChallengeLevel() { return challengeLevel; }
    public void setChallengeLevel(int challengeLevel) { this.challengeLevel = challengeLevel; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public Square[][] getGrid() { return grid; }
    public void setGrid(Square[][] grid) { this.grid = grid; }
    public Board[] getBoards() { return boards; }
    public void setBoards(Board[] boards) { this.boards = boards; }
    public Board getNextPiece() { return nextPiece; }
    public void setNextPiece(Board nextPiece) { this.nextPiece = nextPiece; }
    public int getScore() { return score; }
    public int getMoveScore() { return moveScore; }
    public void setMoveScore(int moveScore) { this.moveScore = moveScore; }
    public int getFirstBonusScore() { return firstBonusScore; }
    public void setFirstBonusScore(int firstBonusScore) { this.firstBonusScore = firstBonusScore; }
    public int getSecondBonusScore() { return secondBonusScore; }
    public void setSecondBonusScore(int secondBonusScore) { this.secondBonusScore = secondBonusScore; }
    public Board getLastPiece() { return lastPiece; }
    public void setLastPiece(Board lastPiece) { this.lastPiece = lastPiece; }
    public void setLastPieceIndex(int lastPieceIndex) { this.lastPieceIndex = lastPieceIndex; }
    public void setUndoUsed(boolean undoUsed) { this.undoUsed = undoUsed; }
    public void setPreviousGrid(Square[][] previousGrid) { this.previousGrid = previousGrid; }
    public void setPreviousLevel(int previousLevel) { this.previousLevel = previousLevel; }
    public void setPreviousScore(int previousScore) { this.previousScore = previousScore; }
    public void setPreviousColorCounts(HashMap<Integer, Integer> counts) { this.previousColorCounts = counts; }
    public boolean isHintActive() { return hintActive; }
    public void setHintActive(boolean hintActive) { this.hintActive = hintActive; }
    public int getSelectedIndex() { return selectedIndex; }
    public void setSelectedIndex(int selectedIndex) { this.selectedIndex = selectedIndex; }
    public int[][] getSelectedCells() { return selectedCells; }
    public void setSelectedCells(int[][] selectedCells) { this.selectedCells = selectedCells; }
    public int getTimerProgress() { return timerProgress; }
    public void setTimerProgress(int timerProgress) { this.timerProgress = timerProgress; }
    public int getMaxProgress() { return maxProgress; }
    public int getPenalty() { return penalty; }
    public void setPenalty(int penalty) { this.penalty = penalty; }
    public void setTimerRunning(boolean timerRunning) { this.timerRunning = timerRunning; }
    public BoardLayout getLayout() { return layout; }
    public void setLayout(BoardLayout layout) { this.layout = layout; }
    public boolean isDirty() { return dirty; }
    public void setDirty(boolean dirty) { this.dirty = dirty; }
    public boolean isShowingScore() { return showingScore; }
    public void setShowingScore(boolean showingScore) { this.showingScore = showingScore; }
    public boolean isMoveAllowed() { return moveAllowed; }
    public void setMoveAllowed(boolean moveAllowed) { this.moveAllowed = moveAllowed; }
    public void setGeneratingNextPiece(boolean generating) { this.generatingNextPiece = generating; }
    public void setNeedsSave(boolean needsSave) { this.needsSave = needsSave; }
    public int[][] getHoverCells() { return hoverCells; }
    public void setHoverCells(int[][] hoverCells) { this.hoverCells = hoverCells; }
    public void setGameThread(Thread gameThread) { this.gameThread = gameThread; }

    // PARCELABLE
    private static void writeGrid(Parcel dest, int flags, Square[][] grid) {
        // A length of -1 marks a null grid. Otherwise each row is written as its own typed array,
        // so rows of different lengths survive the round trip.
        dest.writeInt(grid == null ? -1 : grid.length);
        for (int i = 0; grid != null && i < grid.length; i++)
            dest.writeTypedArray(grid[i], flags);
    }

    private static Square[][] readGrid(Parcel in) {
        // -1 gives back null; any other count rebuilds that many rows.
        int n = in.readInt();
        if (n < 0)
            return null;
        Square[][] grid = new Square[n][];
        for (int i = 0; i < n; i++)
            grid[i] = in.createTypedArray(Square.CREATOR);
        return grid;
    }

    /**
     * Must read exactly the fields writeToParcel writes, in the same order and types; one mismatch
     * shifts every later read. Transient fields are not read, so layout stays null and dirty keeps
     * its initial true.
     */
    @SuppressWarnings("unchecked")
    private GameBean(Parcel in) {
        dominoType = in.readString();
        gameMode = in.readString();
        gridSize = in.readString();
        boardSize = in.readInt();
        numberOfPlayers = in.readInt();
        timerMode = in.readByte() != 0;
        level = in.readInt();
        targetScore = in.readInt();
        challengeLevel = in.readInt();
        state = in.readString();
        grid = readGrid(in);
        // Unchecked cast of the map written with writeSerializable; the key and value types are
        // not checked here.
        areaSizes = (HashMap<Integer, Integer>) in.readSerializable();
        lastAreaId = in.readInt();
        // Pieces go through PieceDispatcher in both directions, keeping the written and read forms
        // matched.
        boards = PieceDispatcher.readPieces(in);
        nextPiece = PieceDispatcher.readPiece(in);
        pieceCount = in.readInt();
        score = in.readInt();
        moveScore = in.readInt();
        firstBonusScore = in.readInt();
        secondBonusScore = in.readInt();
        lastPiece = PieceDispatcher.readPiece(in);
        lastPieceIndex = in.readInt();
        undoUsed = in.readByte() != 0;
        previousGrid = readGrid(in);
        previousLevel = in.readInt();
        previousScore = in.readInt();
        previousColorCounts = (HashMap<Integer, Integer>) in.readSerializable();
        hintActive = in.readByte() != 0;
        selectedIndex = in.readInt();
        selectedCells = (int[][]) in.readSerializable();
        timerProgress = in.readInt();
        maxProgress = in.readInt();
        penalty = in.readInt();
        timerRunning = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dominoType);
        dest.writeString(gameMode);
        dest.writeString(gridSize);
        dest.writeInt(boardSize);
        dest.writeInt(numberOfPlayers);
        dest.writeByte((byte) (timerMode ? 1 : 0));
        dest.writeInt(level);
        dest.writeInt(targetScore);
        dest.writeInt(challengeLevel);
        dest.writeString(state);
        writeGrid(dest, flags, grid);
        dest.writeSerializable(areaSizes);
        dest.writeInt(lastAreaId);
        PieceDispatcher.writePieces(dest, flags, this, boards);
        PieceDispatcher.writePiece(dest, flags, this, nextPiece);
        dest.writeInt(pieceCount);
        dest.writeInt(score);
        dest.writeInt(moveScore);
        dest.writeInt(firstBonusScore);
        dest.writeInt(secondBonusScore);
        PieceDispatcher.writePiece(dest, flags, this, lastPiece);
        dest.writeInt(lastPieceIndex);
        dest.writeByte((byte) (undoUsed ? 1 : 0));
        writeGrid(dest, flags, previousGrid);
        dest.writeInt(previousLevel);
        dest.writeInt(previousScore);
        dest.writeSerializable(previousColorCounts);
        dest.writeByte((byte) (hintActive ? 1 : 0));
        dest.writeInt(selectedIndex);
        dest.writeSerializable(selectedCells);
        dest.writeInt(timerProgress);
        dest.writeInt(maxProgress);
        dest.writeInt(penalty);
        dest.writeByte((byte) (timerRunning ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Nothing in the parcel is a file descriptor, so no content flags are set.
        return 0;
    }

    public static final Parcelable.Creator<GameBean> CREATOR = new Parcelable.Creator<GameBean>() {
        public GameBean createFromParcel(Parcel in) {
            return new GameBean(in);
        }

        public GameBean[] newArray(int size) {
            return new GameBean[size];
        }
    };
}
