/*
 * An immutable contact record made of name, type name, position, email, phone, fax and logo
 * descriptor, carried through Android parcels and through JSON. CREATOR builds an instance from
 * either form. The parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. The JSON constructor accepts either a nested "position" object or flat locality, address,
 * latitude and longitude fields. writeToJSON always emits the nested "position" form.
 */
package com.valrolio.core.model;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONSerializer;
import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.images.descriptors.BasicRemoteImageDescriptor;
import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ContactModel defines a agency/agent model
 *
 */
public class ContactModel implements JSONableAndParcelable {
    
    /**
     * One creator serves both paths: Android uses createFromParcel when unparcelling, and JSON
     * deserialization uses createFromJSON.
     */
    public static final JSONableAndParcelable.Creator<ContactModel> CREATOR = new JSONableAndParcelable.Creator<ContactModel>() {
        @Override
        public ContactModel[] newArray(final int pSize) { return new ContactModel[pSize]; }

        @Override
        public ContactModel createFromParcel(final Parcel pSource) {
            return new ContactModel(pSource);
        }

        @Override
        public ContactModel createFromJSON(JSONObject pJSONObject) throws JSONException { return new ContactModel(pJSONObject); }
    };
   
    
    // -------------------------------------------------------------------------------------------------
    // Declarations
    // -------------------------------------------------------------------------------------------------
    
    // Attributes
    private final String _name;
    private final String _typeName;
    private final GeoPositionModel _position;
    private final String _emailAddress;
    private final String _phoneNumber;
    private final String _faxNumber;
    private final RemoteImageDescriptor _logoDescriptor;
    

    // -------------------------------------------------------------------------------------------------
    // ContactModel lifecycle
    // -------------------------------------------------------------------------------------------------
    public ContactModel(String name, String typeName, GeoPositionModel position, String emailAddress, String phoneNumber, String faxNumber, RemoteImageDescriptor logoDescriptor) {
        super();

        _name = name;
        _typeName = typeName;
        _position = position;
        _emailAddress = emailAddress;
        _phoneNumber = phoneNumber;
        _faxNumber = faxNumber;
        _logoDescriptor = logoDescriptor;
    }

    // -------------------------------------------------------------------------------------------------
    // Parcelable implementation
    // -------------------------------------------------------------------------------------------------
    public ContactModel(final Parcel pSource) {
        super();
        
        // Read order must match writeToParcel exactly: name, type name, position, email, phone,
        // fax, logo. Any mismatch shifts every later field.
        _name = pSource.readString();
        _typeName = pSource.readString();
        // This class's loader is used to rebuild the nested position and logo parcelables.
        _position = pSource.readParcelable(getClass().getClassLoader());
        _emailAddress = pSource.readString();
        _phoneNumber = pSource.readString();
        _faxNumber = pSource.readString();
        _logoDescriptor = pSource.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel pDest, int pFlags) {
        pDest.writeString(_name);
        pDest.writeString(_typeName);
        // Nested models are written through their own writeToParcel; a null value is written as a
        // null marker and read back as null.
        pDest.writeParcelable(_position, 0);
        pDest.writeString(_emailAddress);
        pDest.writeString(_phoneNumber);
        pDest.writeString(_faxNumber);
        pDest.writeParcelable(_logoDescriptor, 0);
    }

    // -------------------------------------------------------------------------------------------------
    // JSON serialization implementation
    // -------------------------------------------------------------------------------------------------
    public ContactModel(final JSONObject pJSONObject) throws JSONException {
        super();
        
        // Data retrieval
        final BasicRemoteImageDescriptor logoDescriptor = J.deserialize(pJSONObject.optJSONObject("logoDescriptor"));
        
        // Attributes
        _name = J.optFString(pJSONObject, "name");
        _typeName = J.optFString(pJSONObject, "typeName");

        // Fall back to the flat position fields when no position object is given
        GeoPositionModel position = JSONSerializer.deserialize(pJSONObject.optJSONObject("position"));
        // When no "position" object yields a position, one is built from flat fields, with NaN
        // passed as the default for each coordinate. For example, {"address":"A","latitude":48.8}
        // gives address "A", latitude 48.8 and longitude NaN unless "longitude" is present.
        if (position == null) {
            position = new GeoPositionModel(
                JSONSerializer.deserialize(pJSONObject.optJSONObject("locality")),
                J.optFString(pJSONObject, "address"),
                J.optDoubleZero(pJSONObject, "latitude", Double.NaN),
                J.optDoubleZero(pJSONObject, "longitude", Double.NaN)
            );
        }
        _position = position;

        _emailAddress = J.optFString(pJSONObject, "emailAddress");
        _phoneNumber = J.optFString(pJSONObject, "phoneNumber");
        _faxNumber = J.optFString(pJSONObject, "faxNumber");
        _logoDescriptor = logoDescriptor;
    }
    
    @Override
    public void writeToJSON(JSONObject pJSONObject) throws JSONException {
        pJSONObject.put("name", _name);
        pJSONObject.put("typeName", _typeName);
        // Always writes the nested object, so a contact read from flat fields comes back in the
        // nested form on the next read.
        pJSONObject.put("position", J.serialize(_position));
        pJSONObject.put("emailAddress", _emailAddress);
        pJSONObject.put("phoneNumber", _phoneNumber);
        pJSONObject.put("faxNumber", _faxNumber);
        pJSONObject.put("logoDescriptor", J.serialize(_logoDescriptor));
    }
	
    // -------------------------------------------------------------------------------------------------
    // Misc. public methods & callbacks
    // -------------------------------------------------------------------------------------------------
	public String getName() {
        return _name;
    }

	public String getTypeName() {
        return _typeName;
    }

	public GeoPositionModel getPosition() {
        return _position;
    }

	public String getEmailAddress() {
        return _emailAddress;
    }

	public String getPhoneNumber() {
        return _phoneNumber;
    }

	public String getFaxNumber() {
	    return _faxNumber;
	}
	
	public RemoteImageDescriptor getLogoDescriptor() {
	    return _logoDescriptor;
	}
	
}
