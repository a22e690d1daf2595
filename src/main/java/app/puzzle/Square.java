/*
 * Value holding one cell's color and area id. It can be copied, printed as color=5;areaId=1 and
 * sent through a Parcel as two ints.
 */
package app.puzzle;

import android.os.Parcel;
import android.os.Parcelable;

public class Square
    implements android.os.Parcelable
{
    private int areaId;
    private int color;

    /**
     * Color stays 0 until setColor is called.
     */
    public Square()
    {
        areaId = 0;
    }

    /**
     * Sets only the color; the area id stays 0.
     */
    public Square(int i)
    {
        areaId = 0;
        color = i;
    }

    /**
     * Copies both fields, so Board's copy constructor gets independent squares.
     */
    public Square(Square square)
    {
        areaId = 0;
        color = square.color;
        areaId = square.areaId;
    }

    /**
     * Reads color and then areaId, the order writeToParcel writes them; swapping either side
     * breaks round trips.
     */
    private Square(Parcel parcel)
    {
        areaId = 0;
        color = parcel.readInt();
        areaId = parcel.readInt();
    }

    public int getAreaId()
    {
        return areaId;
    }

    public int getColor()
    {
        return color;
    }

    public void setAreaId(int i)
    {
        areaId = i;
    }

    public void setColor(int i)
    {
        color = i;
    }

    public String toString()
    {
        String s = (new StringBuilder()).append("color=").append(color).toString();
        s = (new StringBuilder()).append(s).append(";").toString();
        return (new StringBuilder()).append(s).append("areaId=").append(areaId).toString();
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeInt(color);
        parcel.writeInt(areaId);
    }

    public static final Parcelable.Creator<Square> CREATOR = new Parcelable.Creator<Square>()
    {

        public Square createFromParcel(Parcel parcel)
        {
            return new Square(parcel);
        }

        public Square[] newArray(int i)
        {
            return new Square[i];
        }
    };

}
