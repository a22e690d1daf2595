/*
 * Builds a two-square piece and merges the squares' areas in the game's map when both get the same
 * colour. Parcel reading goes through Board's creator and wraps the result.
 */
package app.puzzle;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

// A piece of two squares (DOMINO_TYPE_DOMINO), the two-square twin of ThreeSquareBoard
public class Domino extends Board
{

    public Domino(Board board)
    {
        super(board);
    }

    public Domino(Context context, int countColors, GameBean gamebean)
    {
        super(context, 2, countColors, gamebean);
        // Two squares of the same color are one area
        if(getSquares()[1].getColor() == getSquares()[0].getColor())
        {
            int k = getSquares()[0].getAreaId();
            gamebean.getAreaSizes().put(k, gamebean.getAreaSizes().get(k) + gamebean.getAreaSizes().get(getSquares()[1].getAreaId()));
            gamebean.removeArea(getSquares()[1].getAreaId());
            getSquares()[1].setAreaId(k);
        }
    }

    public static final Parcelable.Creator<Domino> CREATOR = new Parcelable.Creator<Domino>()
    {

        public Domino createFromParcel(Parcel parcel)
        {
            return new Domino(Board.CREATOR.createFromParcel(parcel));
        }

        public Domino[] newArray(int i)
        {
            return new Domino[i];
        }
    };

}
