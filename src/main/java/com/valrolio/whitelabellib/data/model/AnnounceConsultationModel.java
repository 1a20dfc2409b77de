/*
 * Immutable record of one announce's consultation: the universe and announce identifier it belongs
 * to, when it was read, whether it is favorited, and a cached copy of the announce. CREATOR
 * rebuilds instances from a Parcel or a JSONObject, and writeToParcel and writeToJSON write them
 * back. Each writer must keep the field order or keys of its matching constructor. The universe is
 * stored only as its identifier and resolved through UniverseModel.universeByIdentifierMap. Fields
 * are final, so a change means building a new instance.
 */
package com.valrolio.whitelabellib.data.model;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link AnnounceConsultationModel} is a model class for announce consultations status i.e., having read
 * an announce as well as
 * which announces are favorited.
 */
public class AnnounceConsultationModel implements JSONableAndParcelable
{
	/**
	 * Lets both the Parcelable machinery and JSON deserialization create instances; each factory
	 * method only delegates to the constructor taking the same source.
	 */
	public static final JSONableAndParcelable.Creator<AnnounceConsultationModel>	CREATOR	= new JSONableAndParcelable.Creator<AnnounceConsultationModel>()
																								{
																									@Override
																									public AnnounceConsultationModel[] newArray(int size)
																									{
																										return new AnnounceConsultationModel[size];
																									}

																									@Override
																									public AnnounceConsultationModel createFromParcel(Parcel source)
																									{
																										return new AnnounceConsultationModel(source);
																									}

																									@Override
																									public AnnounceConsultationModel createFromJSON(JSONObject json) throws JSONException
																									{
																										return new AnnounceConsultationModel(json);
																									}
																								};

	private final UniverseModel																	_universe;

	private final String																		_announceIdentifier;

	/**
	 * Set from System.currentTimeMillis() by AnnouncesPreferences, and 0 when the JSON has no
	 * readDate key.
	 */
	private final long																			_readTimeStamp;

	private final boolean																		_favorited;

	/**
	 * Cached content of the announce, kept while it is favorited.
	 */
	private final AnnounceModel																	_announce;

	public AnnounceConsultationModel(UniverseModel universe, String announceIdentifier, long readTimeStamp, boolean favorited, AnnounceModel announce)
	{
		_universe = universe;
		_announceIdentifier = announceIdentifier;
		_readTimeStamp = readTimeStamp;
		_favorited = favorited;
		_announce = announce;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: universe identifier, announce identifier,
	 * read time, favorite flag, nested announce; reordering either side shifts every later field.
	 */
	public AnnounceConsultationModel(Parcel source)
	{
		// The universe is written as its identifier
		_universe = UniverseModel.universeByIdentifierMap.get(source.readString());
		_announceIdentifier = source.readString();
		_readTimeStamp = source.readLong();
		// The flag travels as an int, 1 or 0, and any non-zero value reads back as true.
		_favorited = source.readInt() != 0;
		// This class's loader is used to find the nested announce's class; a null written by
		// writeParcelable reads back as null, which is the case for records that are not
		// favorited.
		_announce = source.readParcelable(getClass().getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(_universe.getIdentifier());
		dest.writeString(_announceIdentifier);
		dest.writeLong(_readTimeStamp);
		dest.writeInt(_favorited ? 1 : 0);
		dest.writeParcelable(_announce, 0);
	}

	/**
	 * Uses the same keys writeToJSON writes; a missing readDate gives 0 and a missing favorited
	 * gives false.
	 */
	public AnnounceConsultationModel(JSONObject json) throws JSONException
	{
		_universe = UniverseModel.universeByIdentifierMap.get(J.optFString(json, "universe"));
		_announceIdentifier = J.optFString(json, "announceIdentifier");
		_readTimeStamp = J.optLong(json, "readDate", 0L);
		_favorited = J.optBoolean(json, "favorited", false);
		_announce = J.deserialize(J.optJSONObject(json, "announce"));
	}

	@Override
	public void writeToJSON(JSONObject json) throws JSONException
	{
		json.put("universe", _universe.getIdentifier());
		json.put("announceIdentifier", _announceIdentifier);
		// The key is named readDate but holds the millisecond timestamp.
		json.put("readDate", _readTimeStamp);
		json.put("favorited", _favorited);
		json.put("announce", J.serialize(_announce));
	}

	@Override
	public int describeContents()
	{
		// No file descriptors are carried, so no special content flags.
		return 0;
	}

	/**
	 * @return The universe where the announce was searched. Attention, announces with the same identifier in two different universes will not be treated as
	 *         equivalent.
	 */
	public UniverseModel getUniverse()
	{
		return _universe;
	}

	public String getAnnounceIdentifier()
	{
		return _announceIdentifier;
	}

	public long getReadTimeStamp()
	{
		return _readTimeStamp;
	}

	public boolean isFavorite()
	{
		return _favorited;
	}

	public AnnounceModel getAnnounce()
	{
		return _announce;
	}
}
