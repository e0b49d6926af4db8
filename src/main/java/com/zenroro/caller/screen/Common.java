/*
 * Holds process-wide static state and helpers shared by the screens: service and ad configuration
 * strings, shared contact and bitmap lists, time formatting helpers, a phone-number formatter and
 * the theme folder creator. The static lists live as long as the process, so a class that replaces
 * one through its setter changes what every later caller of the getter sees.
 */
package com.zenroro.caller.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.zenroro.caller.screen.bean.ContactBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Common {

	public static int mCallstate;
	public static String SAP_DEV= "YOUR_STARTAPP_DEVELOPER_ID";
	public static String SAP_APP= "YOUR_STARTAPP_APP_ID";
	public static String WEBSERVICE_URL="http://services.example/ExtraApps/LoveCallerScreen/appServices/";
	public static String GETALLTHEME="getAllThemes.php";
	public static String UPDATEDOWNLOAD="addDownload.php";

	public static String DEFAULTFOLDERNAME=".DefaultTheme";
	public static String FOLDERNAME=".CallerTheme";
	public static int resume_flag=0;
	/**
	 * Starts as an empty list rather than null, so getArListContact returns null only if a caller
	 * passed null to the setter.
	 */
	public static ArrayList<ContactBean> arListContact=new ArrayList<ContactBean>();

	public static String MOREAPP="https://play.google.com/store/apps/developer?id=Sample+Studio";
	public static String SHAREMSG="Hello, I am using Love caller screen which is replacement of default caller screen for my android device.\n\nUsing this app you can customize your default caller screen\n\nThere is customized theme provided in this single app.\nIt will show your when any incoming call, outgoing calls , missed calles, sms alerts etc.\nPlease download and give 5(Five) star ratings on play store.\n\nhttps://play.google.com/store/apps/details?id=";
	public static String INTERNET_MSG="No interconnection found, Please check your internet connection.";
	public static String AM_KEY="YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

	public static int ADD_COUNTER=0;
	public static ArrayList<Bitmap> arListBitmap=new ArrayList<Bitmap>();
	
	
	
	public static ArrayList<Bitmap> getArListBitmap() {
		return arListBitmap;
	}

	public static void setArListBitmap(ArrayList<Bitmap> arListBitmap) {
		Common.arListBitmap = arListBitmap;
	}

	public static String getCurrentDateTime() {

		// A new formatter is made per call rather than sharing one SimpleDateFormat, which is not
		// thread-safe; the result uses the default time zone in 24-hour form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}
	
	/**
	 * Maps a 0-23 hour to 1-12: 0 becomes 12, 1 to 12 stay as they are, and 13 to 23 lose 12, so
	 * 15 gives 3; input outside 0-23 is not checked.
	 */
	public static int getHourIn12Format(int hour24){
	    int hour = 0;
	    if(hour24==0)
	         hour = 12;
	    else if( hour24<=12 )
	        hour = hour24;
	    else
	        hour = hour24-12;
	    return hour;
	}
	
	public static String getAMPM (Calendar calendar){
	    int ampm = calendar.get(Calendar.AM_PM);
	    return ((ampm == Calendar.AM) ? "AM" : "PM");
	}

	public static ArrayList<ContactBean> getArListContact() {
		return arListContact;
	}

	public static void setArListContact(ArrayList<ContactBean> arListContact) {

		Common.arListContact = arListContact;
	}
	
	/**
	 * Formats a number for display: national style when its dialing code matches the current
	 * network's country, international style otherwise, with all spaces removed; the input comes
	 * back unchanged if libphonenumber cannot parse it.
	 */
	public static String FixPhoneNumber (Context ctx, String rawNumber){
        TelephonyManager telMgr = (TelephonyManager)ctx.getSystemService (Context.TELEPHONY_SERVICE);
             // The network's country ISO code is upper-cased because libphonenumber expects region
             // codes such as US.
             String curLocale = telMgr.getNetworkCountryIso ().toUpperCase ();
             PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance ();

        String curDCode = String.format ("%d", phoneUtil.getCountryCodeForRegion (curLocale));

             // Extract our location sensitive country code based on where the rawNumber string is coming from
        String ourDCode;
             // The code is the text between "+" and the first "(", "-" or " ", whichever comes
             // first, e.g. "+44-20…" gives "44". Without any separator the network's code is used.
             if (rawNumber.indexOf ("+") == 0) {
            	 
            	 // if the rawNumber starts with country code (+xx)
                 int bIndex = rawNumber.indexOf ("(");
                 int hIndex = rawNumber.indexOf ("-");
                 int eIndex = rawNumber.indexOf (" ");
                 
                 // Separators are tried in a fixed order, first an opening parenthesis, then a
                 // hyphen, then a space, regardless of which appears first in the text.
                 if (bIndex != -1)
                     ourDCode = rawNumber.substring (1, bIndex);
                 else if (hIndex != -1)
                     ourDCode = rawNumber.substring (1, hIndex);
                 else if (eIndex != -1)
                     ourDCode = rawNumber.substring (1, eIndex);
                 else
                     ourDCode = curDCode;
                 // Trims anything left after a separator, e.g. "+1 (555) 0100" gives "1 " by
                 // cutting at the parenthesis, and the split leaves "1".
                 ourDCode = ourDCode.split ("[( -]")[0];

        } else {

                 // otherwise use the current country code
                 ourDCode = curDCode;
        }
             
             
             Phonenumber.PhoneNumber phoneNumberProto;
             try {
                 phoneNumberProto = phoneUtil.parse (rawNumber, curLocale);
             } catch (NumberParseException e) {
                 return rawNumber;             
             }
     
             
             
             String fixedNumber;

             // Trace: on a network in region US curDCode is "1"; "+44-20 7946" gives ourDCode
             // "44", so the international format is used.
             if (curDCode.compareTo (ourDCode) == 0) {
                 
                 // phone numbers from this country code
                 fixedNumber = phoneUtil.format (phoneNumberProto,
            		 PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                  } else {
                 
                      // phone numbers from other country codes
                      fixedNumber = phoneUtil.format (phoneNumberProto,
                                                PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                  }
             
              
        return fixedNumber.replace(" ", "");
        
  }
	
	public static String CreateDirectory() {
        // Creates the theme folder under the external storage root if it is absent, logs its path
        // and returns that absolute path either way.
        File directory = new File(Environment.getExternalStorageDirectory(), FOLDERNAME);
        if(!directory.exists()) 
       	 directory.mkdirs();
       
        Log.e("TAG", "Application folder path" + directory.getAbsoluteFile());
        return directory.getAbsoluteFile().toString();
      	 
   }
}
