/*
 * Declares the receiving side of the games callback protocol: GamesCallbacksStub decodes each
 * incoming transaction and calls the method whose number matches the transaction code. Payloads
 * fall into a few shapes: a single DataHolder, an int status code with a string or a Bundle, a
 * bare int, a lone string, or a DataHolder followed by a string array.
 */
package games.internal;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

import contents.ContentsParcel;
import details.DetailsParcel;
import status.StatusParcel;

/**
 * An `IGamesCallbacks` mirror. Each method is named after the transaction code that delivers it.
 */
public interface GamesCallbacks extends IInterface {
	/**
	 * Arguments are read in declaration order, so for 5001 the int comes before the string. 5003,
	 * 5020, 8007 and 12012 use the same int-then-string shape.
	 */
	void onResult5001(int statusCode, String value);

	void onResult5002(DataHolder data);

	void onResult5003(int statusCode, String value);

	void onResult5004(DataHolder data);

	/**
	 * Receives two DataHolders, read one after the other from the same transaction.
	 */
	void onResult5005(DataHolder first, DataHolder second);

	void onResult5006(DataHolder data);

	void onResult5007(DataHolder data);

	void onResult5008(DataHolder data);

	void onResult5009(DataHolder data);

	void onResult5010(DataHolder data);

	void onResult5011(DataHolder data);

	/**
	 * Carries no payload; only the arrival of code 5016 is signalled.
	 */
	void onResult5016();

	void onResult5017(DataHolder data);

	void onResult5018(DataHolder data);

	void onResult5019(DataHolder data);

	void onResult5020(int statusCode, String value);

	void onResult5021(DataHolder data);

	void onResult5022(DataHolder data);

	void onResult5023(DataHolder data);

	void onResult5024(DataHolder data);

	void onResult5025(DataHolder data);

	/**
	 * For 5026 through 5031, the string array is read after the DataHolder.
	 */
	void onResult5026(DataHolder data, String[] ids);

	void onResult5027(DataHolder data, String[] ids);

	void onResult5028(DataHolder data, String[] ids);

	void onResult5029(DataHolder data, String[] ids);

	void onResult5030(DataHolder data, String[] ids);

	void onResult5031(DataHolder data, String[] ids);

	void onResult5032(DetailsParcel details);

	/**
	 * Takes two ints: the first one read is passed as statusCode and the second as number, before
	 * the string.
	 */
	void onResult5033(int statusCode, int number, String value);

	void onResult5034(int statusCode, String value, boolean flag);

	void onResult5035(DataHolder data);

	void onResult5036(int statusCode);

	void onResult5037(DataHolder data);

	void onResult5038(DataHolder data);

	void onResult5039(DataHolder data);

	void onResult5040(int statusCode);

	void onResult6001(String value);

	void onResult6002(String value);

	void onResult8001(DataHolder data);

	/**
	 * 8002, 10005, 11001, 12015 and 20020 share this shape: an int followed by a Bundle.
	 */
	void onResult8002(int statusCode, Bundle extras);

	void onResult8003(DataHolder data);

	void onResult8004(DataHolder data);

	void onResult8005(DataHolder data);

	void onResult8006(DataHolder data);

	void onResult8007(int statusCode, String value);

	void onResult8008(DataHolder data);

	void onResult8009(String value);

	void onResult8010(String value);

	void onResult9001(DataHolder data);

	void onResult10001(DataHolder data);

	void onResult10002(String value);

	void onResult10003(DataHolder data);

	void onResult10004(DataHolder data);

	void onResult10005(int statusCode, Bundle extras);

	void onResult10006(DataHolder data);

	void onResult11001(int statusCode, Bundle extras);

	void onResult12001(DataHolder data);

	void onResult12004(DataHolder data, ContentsParcel contents);

	void onResult12005(DataHolder data);

	void onResult12006(DataHolder data);

	void onResult12007(DataHolder data);

	void onResult12008(DataHolder data);

	void onResult12011(DataHolder data);

	void onResult12012(int statusCode, String value);

	void onResult12014(DataHolder data);

	void onResult12015(int statusCode, Bundle extras);

	void onResult12016(DataHolder data);

	/**
	 * The three ContentsParcel arguments are read in turn after the string, so first, second and
	 * third follow their position in the transaction.
	 */
	void onResult12017(DataHolder data, String value, ContentsParcel first, ContentsParcel second, ContentsParcel third);

	void onResult13001(DataHolder data);

	void onResult13002(int statusCode);

	/**
	 * Receives a whole array of DataHolders, decoded as one typed array rather than one holder per
	 * argument.
	 */
	void onResult14001(DataHolder[] holders);

	void onResult15001(DataHolder data);

	void onResult17002(int statusCode);

	void onResult19001(int statusCode, StatusParcel status);

	void onResult19002(int statusCode, boolean flag);

	void onResult19008(int statusCode);

	void onResult19009(int statusCode);

	void onResult19010(int statusCode);

	void onResult20001(DataHolder data);

	void onResult20002(DataHolder data);

	void onResult20003(DataHolder data);

	void onResult20004(DataHolder data);

	void onResult20005(DataHolder data);

	void onResult20006(DataHolder data);

	void onResult20007(DataHolder data);

	void onResult20008(DataHolder data);

	void onResult20009(DataHolder data);

	/**
	 * The only callback that receives a Status object instead of an int code.
	 */
	void onResult20012(Status status);

	void onResult20019(int statusCode);

	void onResult20020(int statusCode, Bundle extras);

	void onResult23001(int statusCode);

	void onResult23002(int statusCode);

	void onResult23003(int statusCode);
}
