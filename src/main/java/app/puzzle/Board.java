/*
 * Holds an array of Square plus orientation, rotation and translation values, and can be copied,
 * parceled and printed. The four-argument constructor fills the squares with random palette colors
 * and ids from gameBean.newAreaId(). The copy constructor duplicates each Square. The private
 * Parcel constructor, reached through CREATOR, reads fields in exactly the order writeToParcel
 * writes them. updateRotation also records the first rotation in Settings and Analytics.
 */
package app.puzzle;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.support.Analytics;
import app.support.ColorPalette;
import app.support.Settings;

public class Board
    implements android.os.Parcelable
{
    /**
     * May be null: the no-argument constructor leaves it unset, and the copy constructor keeps a
     * null source array null.
     */
    private Square[] squares;
    private int orientation;
    private int canvasRotationAngle;
    private int rotationIncrement;
    private boolean rotating;
    private boolean translating;
    /**
     * Both coordinates start at -1 in every constructor rather than 0.
     */
    private int translationEventCoordX;
    private int translationEventCoordY;

    public int getTranslationEventCoordY()
    {
        return translationEventCoordY;
    }

    public boolean isRotating()
    {
        return rotating;
    }

    public boolean isTranslating()
    {
        return translating;
    }

    public void setCanvasRotationAngle(int i)
    {
        canvasRotationAngle = i;
    }

    /**
     * Only values of 360 or more are wrapped, and always to 0: 360 gives 0, 450 also gives 0, and
     * negatives are kept.
     */
    public void setOrientation(int i)
    {
        int j = i;
        if(i >= 360)
        {
            j = 0;
        }
        orientation = j;
    }

    public void setRotating(boolean flag)
    {
        rotating = flag;
    }

    public void setRotationIncrement(int i)
    {
        rotationIncrement = i;
    }

    /**
     * Stores the array itself, without copying.
     */
    public void setSquares(Square asquare[])
    {
        squares = asquare;
    }

    public void setTranslating(boolean flag)
    {
        translating = flag;
    }

    public void setTranslationEventCoordX(int i)
    {
        translationEventCoordX = i;
    }

    public void setTranslationEventCoordY(int i)
    {
        translationEventCoordY = i;
    }

    public int getCanvasRotationAngle()
    {
        return canvasRotationAngle;
    }

    public int getOrientation()
    {
        return orientation;
    }

    public int getRotationIncrement()
    {
        return rotationIncrement;
    }

    public Square[] getSquares()
    {
        return squares;
    }

    /**
     * For two squares this builds
     * singleSquareBeanArray={{color=5;areaId=1}{color=7;areaId=2}};orientation=0;canvasRotationAngle=0;...
     * with each Square in its own braces, followed by the scalar fields in declaration order.
     */
    public String toString()
    {
        String s = (new StringBuilder()).append("singleSquareBeanArray=").append("{").toString();
        Square asquare[] = squares;
        int k = asquare.length;
        int i = 0;
        do
        {
            String s1;
            String s2;
            String s3;
            String s4;
            String s5;
            String s6;
            // The loop exits only through this branch, after the last square.
            if(i >= k)
            {
                s1 = (new StringBuilder()).append(s).append("}").toString();
                s2 = (new StringBuilder()).append(s1).append(";orientation=").append(orientation).toString();
                s3 = (new StringBuilder()).append(s2).append(";canvasRotationAngle=").append(canvasRotationAngle).toString();
                s4 = (new StringBuilder()).append(s3).append(";rotationIncrement=").append(rotationIncrement).toString();
                s5 = (new StringBuilder()).append(s4).append(";rotating=").append(rotating).toString();
                s6 = (new StringBuilder()).append(s5).append(";translating=").append(translating).toString();
                s6 = (new StringBuilder()).append(s6).append(";translationEventCoordX=").append(translationEventCoordX).toString();
                return (new StringBuilder()).append(s6).append(";translationEventCoordY=").append(translationEventCoordY).toString();
            }
            Square square = asquare[i];
            s = (new StringBuilder()).append(s).append("{").toString();
            s = (new StringBuilder()).append(s).append(square.toString()).toString();
            s = (new StringBuilder()).append(s).append("}").toString();
            i++;
        } while(true);
    }

    /**
     * No file descriptors are written, so there are no content flags.
     */
    public int describeContents()
    {
        return 0;
    }

    /**
     * The first time rotating is true while Settings says rotation was never used, it marks it
     * used, logs one Analytics event and commits; later calls only set the flag.
     */
    public void updateRotation(Context context, boolean rotating)
    {
        if(!Settings.isRotationUsed(context) && rotating)
        {
            Settings.setRotationUsed(context, true);
            Analytics.logEvent(context, "ASG_First_Rotation_Counter");
            Settings.commit(context);
        }
        setRotating(rotating);
    }

    public Board()
    {
        orientation = 0;
        canvasRotationAngle = 0;
        rotationIncrement = 0;
        rotating = false;
        translating = false;
        translationEventCoordX = -1;
        translationEventCoordY = -1;
    }

    public Board(Context context, int countSquares, int countColors, GameBean gameBean)
    {
        orientation = 0;
        canvasRotationAngle = 0;
        rotationIncrement = 0;
        rotating = false;
        translating = false;
        translationEventCoordX = -1;
        translationEventCoordY = -1;
        Square asquare[] = new Square[countSquares];
        int i = 0;
        do
        {
            if(countSquares <= i)
            {
                setSquares(asquare);
                return;
            }
            // The color index runs from 1 to countColors because Math.random() is below 1: with
            // countColors 4 and d 0.6, (int)2.4 + 1 gives 3.
            double d = Math.random();
            int j = ColorPalette.getPaletteColor(context, (int)(countColors * d) + 1);
            Square square = new Square();
            square.setColor(j);
            // Each square takes the id returned by gameBean.newAreaId(); ThreeSquareBoard merges
            // same-colored neighbours afterwards.
            square.setAreaId(gameBean.newAreaId());
            asquare[i] = square;
            i++;
        } while(true);
    }

    /**
     * Deep copy: each Square is cloned through Square(Square), so changing the copy leaves the
     * source untouched. Scalar fields are copied last.
     */
    public Board(Board board)
    {
        orientation = 0;
        canvasRotationAngle = 0;
        rotationIncrement = 0;
        rotating = false;
        translating = false;
        translationEventCoordX = -1;
        translationEventCoordY = -1;
        Square asquare[] = null;
        if(board.getSquares() != null)
        {
            asquare = new Square[board.getSquares().length];
            int i = 0;
            while(i < board.getSquares().length) 
            {
                asquare[i] = new Square(board.getSquares()[i]);
                i++;
            }
        }
        setSquares(asquare);
        orientation = board.orientation;
        canvasRotationAngle = board.canvasRotationAngle;
        rotationIncrement = board.rotationIncrement;
        rotating = board.rotating;
        translating = board.translating;
        translationEventCoordX = board.translationEventCoordX;
        translationEventCoordY = board.translationEventCoordY;
    }

    /**
     * Reads in writeToParcel's order. Orientation passes through setOrientation, so a stored 360
     * or more reads back as 0. Each boolean is one byte, where nonzero means true.
     */
    private Board(Parcel parcel)
    {
        boolean flag1;
        boolean flag2;
        boolean flag = false;
        orientation = 0;
        canvasRotationAngle = 0;
        rotationIncrement = 0;
        rotating = false;
        translating = false;
        translationEventCoordX = -1;
        translationEventCoordY = -1;
        setSquares(parcel.createTypedArray(Square.CREATOR));
        setOrientation(parcel.readInt());
        setCanvasRotationAngle(parcel.readInt());
        setRotationIncrement(parcel.readInt());
        if(parcel.readByte() != 0)
        {
            flag1 = true;
        } else
        {
            flag1 = false;
        }
        setRotating(flag1);
        flag2 = flag;
        if(parcel.readByte() != 0)
        {
            flag2 = true;
        }
        setTranslating(flag2);
        setTranslationEventCoordX(parcel.readInt());
        setTranslationEventCoordY(parcel.readInt());
    }

    /**
     * This order is the wire format; any change must be mirrored in the Parcel constructor and in
     * ThreeSquareBoard.CREATOR, which reads a Board.
     */
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeTypedArray(getSquares(), i);
        parcel.writeInt(getOrientation());
        parcel.writeInt(getCanvasRotationAngle());
        parcel.writeInt(getRotationIncrement());
        parcel.writeByte((byte)(isRotating() ? 1 : 0));
        parcel.writeByte((byte)(isTranslating() ? 1 : 0));
        parcel.writeInt(getTranslationEventCoordX());
        parcel.writeInt(getTranslationEventCoordY());
    }

    public static final Parcelable.Creator<Board> CREATOR = new Parcelable.Creator<Board>()
    {

        public Board createFromParcel(Parcel parcel)
        {
            return new Board(parcel);
        }

        public Board[] newArray(int i)
        {
            return new Board[i];
        }
    };

    public int getTranslationEventCoordX()
    {
        return translationEventCoordX;
    }

}
