/*
 * Holds the view's pixel metrics as plain integers, with no checks. BoardRenderer.initDimensions
 * writes them and the drawing code reads them, so every value is stale until that method has run
 * for the current view size. The score position can only be set through setScorePosition, and the
 * shown score only through showScore.
 */
package app.puzzle;

/**
 * Pixel metrics of the game view, computed by BoardRenderer.initDimensions from the view's size.
 */
public class BoardLayout {

    // PRIVATE VARIABLES
    private int screenWidth;
    private int screenHeight;
    private int startMargin;        // room kept above for the score
    private int endMargin;          // margin at the edges
    /**
     * Distance in pixels from one cell's start to the next: the drawn cell plus one line.
     */
    private int cellSize;
    /**
     * Width of the background strip left between cells; each drawn cell is this much smaller than
     * cellSize.
     */
    private int lineWidth;
    /**
     * Radius of the rounded corners of each drawn cell.
     */
    private int cornerRadius;
    private int textSize;           // the area values in the grid
    private int left;               // the grid's left, top and width
    private int top;
    private int width;
    private int originX;            // the first slot of the pieces, the slots' width and the gap between them
    private int originY;
    private int slotWidth;
    private int slotGap;
    private int scoreTargetX;       // where the score is written
    private int scoreTargetY;
    /**
     * Vertical offset stored together with the score position.
     */
    private int scoreOffsetY;
    /**
     * The score as last passed to showScore; it can lag behind the game's score until showScore is
     * called again.
     */
    private int shownScore;
    private int[][] lastCells;      // cells of the last move

    public int getScreenWidth() { return screenWidth; }
    public void setScreenWidth(int screenWidth) { this.screenWidth = screenWidth; }
    public int getScreenHeight() { return screenHeight; }
    public void setScreenHeight(int screenHeight) { this.screenHeight = screenHeight; }
    public int getStartMargin() { return startMargin; }
    public void setStartMargin(int startMargin) { this.startMargin = startMargin; }
    public int getEndMargin() { return endMargin; }
    public void setEndMargin(int endMargin) { this.endMargin = endMargin; }
    public int getCellSize() { return cellSize; }
    public void setCellSize(int cellSize) { this.cellSize = cellSize; }
    public int getLineWidth() { return lineWidth; }
    public void setLineWidth(int lineWidth) { this.lineWidth = lineWidth; }
    public int getCornerRadius() { return cornerRadius; }
    public void setCornerRadius(int cornerRadius) { this.cornerRadius = cornerRadius; }
    public int getTextSize() { return textSize; }
    public void setTextSize(int textSize) { this.textSize = textSize; }
    public int getLeft() { return left; }
    public void setLeft(int left) { this.left = left; }
    public int getTop() { return top; }
    public void setTop(int top) { this.top = top; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getOriginX() { return originX; }
    public void setOriginX(int originX) { this.originX = originX; }
    public int getOriginY() { return originY; }
    public void setOriginY(int originY) { this.originY = originY; }
    public int getSlotWidth() { return slotWidth; }
    public void setSlotWidth(int slotWidth) { this.slotWidth = slotWidth; }
    public int getSlotGap() { return slotGap; }
    public void setSlotGap(int slotGap) { this.slotGap = slotGap; }
    public int getScoreTargetX() { return scoreTargetX; }
    public int getScoreTargetY() { return scoreTargetY; }
    public int getScoreOffsetY() { return scoreOffsetY; }

    /**
     * Sets all three score coordinates in one call, so they always come from the same computation.
     */
    public void setScorePosition(int x, int y, int offsetY) {
        scoreTargetX = x;
        scoreTargetY = y;
        scoreOffsetY = offsetY;
    }

    public int getShownScore() { return shownScore; }
    public void showScore(int score) { shownScore = score; }
    public int[][] getLastCells() { return lastCells; }
    /**
     * Keeps the caller's array itself, so later changes to that array show here.
     */
    public void setLastCells(int[][] cells) { lastCells = cells; }
}
