/*
 * Board with exactly three squares at orientation 90, whose constructor merges runs of
 * same-colored neighbours into one area in the GameBean. CREATOR reads a plain Board and wraps it
 * with the copy constructor, so the parcel layout is Board's.
 */
package app.puzzle;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class ThreeSquareBoard extends Board
{

    public ThreeSquareBoard()
    {
    }

    public ThreeSquareBoard(Board board)
    {
        super(board);
    }

    public ThreeSquareBoard(Context context, int countColors, GameBean gamebean)
    {
        super(context, 3, countColors, gamebean);
        setOrientation(90);
        int j;
        int k;
        int l;
        Integer integer;
        Integer integer1;
        // Neighbouring squares of the same color are merged into one area
        if(getSquares()[1].getColor() == getSquares()[0].getColor())
        {
            // Square 1's size is added into square 0's area entry, removeArea is called with
            // square 1's old id, and square 1 takes square 0's id. The merge is skipped if either
            // size lookup gives null.
            j = getSquares()[1].getAreaId();
            k = getSquares()[0].getAreaId();
            integer = gamebean.getAreaSizes().get(j);
            integer1 = gamebean.getAreaSizes().get(k);
            if(integer != null && integer1 != null)
            {
                gamebean.getAreaSizes().put(k, Integer.valueOf(integer.intValue() + integer1.intValue()));
                gamebean.removeArea(getSquares()[1].getAreaId());
                getSquares()[1].setAreaId(getSquares()[0].getAreaId());
            }
        }
        if(getSquares()[2].getColor() == getSquares()[1].getColor())
        {
            // Square 1 may already carry square 0's id, so runs chain: with ids 10, 11 and 12,
            // each of size 1 and one color, the first merge gives area 10 size 2 and this one
            // gives size 3. All three squares end with id 10.
            j = getSquares()[2].getAreaId();
            l = getSquares()[1].getAreaId();
            integer = gamebean.getAreaSizes().get(j);
            integer1 = gamebean.getAreaSizes().get(l);
            if(integer != null && integer1 != null)
            {
                gamebean.getAreaSizes().put(l, Integer.valueOf(integer.intValue() + integer1.intValue()));
                gamebean.removeArea(getSquares()[2].getAreaId());
                getSquares()[2].setAreaId(getSquares()[1].getAreaId());
            }
        }
    }

    public static final Parcelable.Creator<ThreeSquareBoard> CREATOR = new Parcelable.Creator<ThreeSquareBoard>()
    {

        public ThreeSquareBoard createFromParcel(Parcel parcel)
        {
            return new ThreeSquareBoard(Board.CREATOR.createFromParcel(parcel));
        }

        public ThreeSquareBoard[] newArray(int i)
        {
            return new ThreeSquareBoard[i];
        }
    };

}
