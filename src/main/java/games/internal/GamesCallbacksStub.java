/*
 * Receives games callback transactions over binder and turns each one into a call on the abstract
 * GamesCallbacks methods that a subclass implements. dispatchTransaction switches on the
 * transaction code, reads that code's arguments from the incoming parcel in a fixed order, invokes
 * the matching onResult method, and then writes an empty success reply. Unrecognised codes return
 * false without reading the parcel or writing a reply. The order of the cases carries no meaning;
 * only the pairing of code to method and each case's read order must match what the sender writes.
 */
package games.internal;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

import contents.ContentsParcel;
import details.DetailsParcel;
import ipc.BaseStub;
import ipc.ParcelHelper;
import status.StatusParcel;

/**
 * Binder stub that dispatches `IGamesCallbacks` transactions to the {@link GamesCallbacks} methods.
 */
public abstract class GamesCallbacksStub extends BaseStub implements GamesCallbacks {

  public GamesCallbacksStub() {
    // Passes the IGamesCallbacks interface name to BaseStub; it is the one constant that ties this
    // stub to that interface.
    super("com.google.android.gms.games.internal.IGamesCallbacks");
  }

  /**
   * Returns true once a known code has been handled and a no-exception reply written, and false
   * for any other code; flags is not consulted.
   */
  @Override
  protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
    // Each case must read exactly the types the sender wrote for that code, in exactly that order.
    // Reading an int where a string was written would misalign every later read in the same
    // parcel.
    switch (code) {
      case 6001:
        // 6001 and 6002 each carry one string, and readString yields null if null was written.
        onResult6001(parcel.readString());
        break;
      case 6002:
        onResult6002(parcel.readString());
        break;
      case 12011:
        // 12011 and 13001 each carry a single DataHolder, the most common payload shape in this
        // switch.
        onResult12011(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 12012:
        onResult12012(parcel.readInt(), parcel.readString());
        break;
      case 13001:
        onResult13001(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 13002:
        onResult13002(parcel.readInt());
        break;
      case 19001:
        // Reads the int status first and then the StatusParcel, matching the parameter order of
        // onResult19001.
        onResult19001(parcel.readInt(), ParcelHelper.readParcelable(parcel, StatusParcel.CREATOR));
        break;
      case 19002:
        // The boolean is decoded by ParcelHelper rather than by a Parcel method, so its wire form
        // is whatever that helper reads.
        onResult19002(parcel.readInt(), ParcelHelper.readBoolean(parcel));
        break;
      case 5001:
        onResult5001(parcel.readInt(), parcel.readString());
        break;
      case 5002:
        onResult5002(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5003:
        onResult5003(parcel.readInt(), parcel.readString());
        break;
      case 5004:
        onResult5004(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5005:
        // Java evaluates arguments left to right, so the first readParcelable consumes the first
        // holder in the parcel and is passed as first, and the second is passed as second.
        onResult5005(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR),
            ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5006:
        onResult5006(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5007:
        onResult5007(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5008:
        onResult5008(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5009:
        onResult5009(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5010:
        onResult5010(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5011:
        onResult5011(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5016:
        // 5016 has no arguments, so nothing is read from the parcel before the callback runs.
        onResult5016();
        break;
      case 5017:
        onResult5017(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5018:
        onResult5018(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5019:
        onResult5019(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5020:
        onResult5020(parcel.readInt(), parcel.readString());
        break;
      case 5021:
        onResult5021(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5022:
        onResult5022(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5023:
        onResult5023(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5024:
        onResult5024(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5025:
        onResult5025(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5026:
        // For 5026 to 5031, the holder is read before the string array. createStringArray builds a
        // new array from length-prefixed data and returns null when the written length is
        // negative.
        onResult5026(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR), parcel.createStringArray());
        break;
      case 5027:
        onResult5027(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR), parcel.createStringArray());
        break;
      case 5028:
        onResult5028(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR), parcel.createStringArray());
        break;
      case 5029:
        onResult5029(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR), parcel.createStringArray());
        break;
      case 5030:
        onResult5030(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR), parcel.createStringArray());
        break;
      case 5031:
        onResult5031(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR), parcel.createStringArray());
        break;
      case 5032:
        // 5032 is the only case that decodes a DetailsParcel, using that class's CREATOR.
        onResult5032(ParcelHelper.readParcelable(parcel, DetailsParcel.CREATOR));
        break;
      case 5033:
        // Two ints are read in sequence, the first becoming statusCode and the second number, and
        // the string is read after them.
        onResult5033(parcel.readInt(), parcel.readInt(), parcel.readString());
        break;
      case 5034:
        // Reads an int, a string and then a boolean, the same order as the parameters of
        // onResult5034.
        onResult5034(parcel.readInt(), parcel.readString(), ParcelHelper.readBoolean(parcel));
        break;
      case 5035:
        onResult5035(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5036:
        onResult5036(parcel.readInt());
        break;
      case 5037:
        onResult5037(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5038:
        onResult5038(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5039:
        onResult5039(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 5040:
        onResult5040(parcel.readInt());
        break;
      case 9001:
        onResult9001(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 11001:
        // 11001, 20020, 8002, 10005 and 12015 all read an int followed by a Bundle decoded with
        // Bundle.CREATOR.
        onResult11001(parcel.readInt(), ParcelHelper.readParcelable(parcel, Bundle.CREATOR));
        break;
      case 12001:
        onResult12001(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 14001:
        // 14001 decodes a typed array of DataHolders in one call instead of a single holder,
        // building each element with DataHolder.CREATOR.
        onResult14001(parcel.createTypedArray(DataHolder.CREATOR));
        break;
      case 15001:
        onResult15001(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 17002:
        onResult17002(parcel.readInt());
        break;
      case 19008:
        onResult19008(parcel.readInt());
        break;
      case 19009:
        onResult19009(parcel.readInt());
        break;
      case 19010:
        onResult19010(parcel.readInt());
        break;
      case 20001:
        onResult20001(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 20002:
        onResult20002(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 20003:
        onResult20003(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 20004:
        onResult20004(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 20005:
        onResult20005(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 20006:
        onResult20006(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 20007:
        onResult20007(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 20008:
        onResult20008(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 20009:
        onResult20009(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 20012:
        // 20012 decodes a common Status, unlike the StatusParcel used by 19001.
        onResult20012(ParcelHelper.readParcelable(parcel, Status.CREATOR));
        break;
      case 20019:
        onResult20019(parcel.readInt());
        break;
      case 20020:
        onResult20020(parcel.readInt(), ParcelHelper.readParcelable(parcel, Bundle.CREATOR));
        break;
      case 23001:
        onResult23001(parcel.readInt());
        break;
      case 23002:
        onResult23002(parcel.readInt());
        break;
      case 23003:
        onResult23003(parcel.readInt());
        break;
      case 8001:
        onResult8001(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 8002:
        onResult8002(parcel.readInt(), ParcelHelper.readParcelable(parcel, Bundle.CREATOR));
        break;
      case 8003:
        onResult8003(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 8004:
        onResult8004(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 8005:
        onResult8005(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 8006:
        onResult8006(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 8007:
        onResult8007(parcel.readInt(), parcel.readString());
        break;
      case 8008:
        onResult8008(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 8009:
        onResult8009(parcel.readString());
        break;
      case 8010:
        onResult8010(parcel.readString());
        break;
      case 10001:
        onResult10001(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 10002:
        onResult10002(parcel.readString());
        break;
      case 10003:
        onResult10003(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 10004:
        onResult10004(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 10005:
        onResult10005(parcel.readInt(), ParcelHelper.readParcelable(parcel, Bundle.CREATOR));
        break;
      case 10006:
        onResult10006(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 12004:
        // The ContentsParcel is read after the holder; swapping these two arguments would hand the
        // holder's bytes to the ContentsParcel creator.
        onResult12004(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR),
            ParcelHelper.readParcelable(parcel, ContentsParcel.CREATOR));
        break;
      case 12005:
        onResult12005(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 12006:
        onResult12006(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 12007:
        onResult12007(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 12008:
        onResult12008(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 12014:
        onResult12014(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 12015:
        onResult12015(parcel.readInt(), ParcelHelper.readParcelable(parcel, Bundle.CREATOR));
        break;
      case 12016:
        onResult12016(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR));
        break;
      case 12017:
        // 12017 reads five values in order: a holder, a string, then three ContentsParcels, passed
        // as first, second and third by their position in the parcel.
        onResult12017(ParcelHelper.readParcelable(parcel, DataHolder.CREATOR),
            parcel.readString(),
            ParcelHelper.readParcelable(parcel, ContentsParcel.CREATOR),
            ParcelHelper.readParcelable(parcel, ContentsParcel.CREATOR),
            ParcelHelper.readParcelable(parcel, ContentsParcel.CREATOR));
        break;
      // An unknown code returns false before any reply is written, so the reply parcel is left
      // untouched and no callback runs.
      default:
        return false;
    }
    // Reached only after a case's callback returns without throwing; if the callback throws, no
    // success marker is written.
    reply.writeNoException();
    return true;
  }
}
