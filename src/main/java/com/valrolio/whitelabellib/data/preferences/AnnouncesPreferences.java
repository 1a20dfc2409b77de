/*
 * Stores which announces were read and which are favorited as files under the app's files
 * directory. Each announce has one JSON consultation file in Consultations, and each favorite also
 * has an empty marker file of the same name in FavoritedConsultationIds. Public methods read the
 * current record with _readConsultation, build a new AnnounceConsultationModel and save it with
 * _writeConsultation, which also creates or deletes the marker to match the favorite flag.
 * readAllFavorites walks the markers and deletes those with no favorited record behind them.
 * Access goes through the lazily created instance.
 */
package com.valrolio.whitelabellib.data.preferences;

import android.content.Context;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.whitelabellib.data.model.AnnounceConsultationModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * This class allows to store and read which announces have been read and which are favorited.
 */
public class AnnouncesPreferences
{
	/**
	 * The context of the first call builds the instance; later calls ignore their argument.
	 */
	public final static AnnouncesPreferences instance(Context context)
	{
		if (_instance == null)
			_instance = new AnnouncesPreferences(context);
		return _instance;
	}

	private static AnnouncesPreferences																_instance;

	/**
	 * Orders by announce identifier string only, so the universe plays no part in the order of
	 * readAllFavorites.
	 */
	public static final Comparator<? super AnnounceConsultationModel>	_ConsultationByIdentifierComparator	= new Comparator<AnnounceConsultationModel>()
																											{
																												@Override
																												public int compare(AnnounceConsultationModel lhs,
																														AnnounceConsultationModel rhs)
																												{
																													return lhs.getAnnounceIdentifier().compareTo(rhs.getAnnounceIdentifier());
																												}
																											};

	private final File																				_announceConsultationsFile;

	private final File																				_favoritesTagsFile;

	/**
	 * If a plain file sits where a storage directory should be, it is deleted and the directory is
	 * created in its place.
	 */
	public AnnouncesPreferences(Context context)
	{
		_announceConsultationsFile = new File(context.getFilesDir(), "Consultations/");
		_favoritesTagsFile = new File(context.getFilesDir(), "FavoritedConsultationIds/");

		// Ensuring consultations storage directory exists
		if (!_announceConsultationsFile.isDirectory())
		{
			_announceConsultationsFile.delete();
			_announceConsultationsFile.mkdir();
		}
		if (!_favoritesTagsFile.isDirectory())
		{
			_favoritesTagsFile.delete();
			_favoritesTagsFile.mkdir();
		}
	}

	public boolean isRead(AnnounceModel announce)
	{
		// True as soon as a record file exists, whether or not it can be parsed.
		return _fileForConsultation(_identifierForConsultation(announce)).exists();
	}

	/**
	 * A missing or unreadable record counts as not favorite.
	 */
	public boolean isFavorite(AnnounceModel announce)
	{
		AnnounceConsultationModel consultation = _readConsultation(_identifierForConsultation(announce));

		return consultation != null && consultation.isFavorite();
	}

	/**
	 * This methods records that the given announce has been read by the user.
	 * 
	 * @param announce The announce that was read
	 * @return True if the model was successfully written, false otherwise.
	 */
	public boolean markAsRead(AnnounceModel announce)
	{
		String consultationIdentifier = _identifierForConsultation(announce);

		AnnounceConsultationModel consultation = _readConsultation(consultationIdentifier);

		// First read: a new record stamped now, not favorited and with no cached announce.
		if (consultation == null)
		{
			consultation = new AnnounceConsultationModel(announce.getUniverse(), announce.getIdentifier(), System.currentTimeMillis(), false, null);
		}
		else
		{
			// A repeat read refreshes the timestamp and keeps the favorite flag; when favorited,
			// the cached copy is replaced with the announce just passed in.
			AnnounceModel modelToCacheIfFavorite = consultation.isFavorite() ? announce : null;
			consultation = new AnnounceConsultationModel(consultation.getUniverse(), consultation.getAnnounceIdentifier(), System.currentTimeMillis(),
					consultation.isFavorite(), modelToCacheIfFavorite);
		}

		return _writeConsultation(consultation);
	}

	public boolean setFavoritedState(AnnounceModel announce, boolean favoriteState)
	{
		return favoriteState ? setFavorited(announce) : setUnfavorited(announce);
	}

	public boolean setFavorited(AnnounceModel announce)
	{
		AnnounceConsultationModel consultation = _readConsultation(_identifierForConsultation(announce));

		// Favoriting needs an existing record, so an announce never marked as read returns false
		// and nothing is written.
		return consultation != null
				? _writeConsultation(new AnnounceConsultationModel(consultation.getUniverse(), consultation.getAnnounceIdentifier(), consultation
						.getReadTimeStamp(), true, announce)) : false;
	}

	public boolean setUnfavorited(AnnounceModel announce)
	{
		AnnounceConsultationModel consultation = _readConsultation(_identifierForConsultation(announce));

		// Unfavoriting drops the cached announce and, through _writeConsultation, deletes the
		// marker.
		return consultation != null
				? _writeConsultation(new AnnounceConsultationModel(consultation.getUniverse(), consultation.getAnnounceIdentifier(), consultation
						.getReadTimeStamp(), false, null)) : false;
	}

	public List<AnnounceConsultationModel> readAllFavorites()
	{
		List<AnnounceConsultationModel> favorites = new ArrayList<AnnounceConsultationModel>();

		// listFiles gives null if the directory is missing or cannot be listed, which yields an
		// empty list.
		File[] favoritesTagsFiles = _favoritesTagsFile.listFiles();

		if (favoritesTagsFiles != null)
		{
			for (File favoriteFile : favoritesTagsFiles)
			{
				// The marker name is the consultation key, so it also names the record file.
				String identifier = favoriteFile.getName();
				AnnounceConsultationModel consultation = _readConsultation(identifier);

				if (consultation != null && consultation.isFavorite())
					favorites.add(consultation);
				else
				{
					// A marker whose record is missing, unreadable or no longer favorited is
					// removed, so later calls skip it.
					favoriteFile.delete();
					CLog.w("AnnouncesPreferences: Removed invalid favorite " + identifier);
				}
			}
		}

		Collections.sort(favorites, _ConsultationByIdentifierComparator);

		return favorites;
	}

	/**
	 * Counts markers without opening records, so stale markers are included until readAllFavorites
	 * removes them.
	 */
	public int getFavoritesCount()
	{
		File[] favoritesTagsFiles = _favoritesTagsFile.listFiles();
		return favoritesTagsFiles != null ? favoritesTagsFiles.length : 0;
	}

	private AnnounceConsultationModel _readConsultation(String consultationIdentifier)
	{
		File consultationFile = _fileForConsultation(consultationIdentifier);

		// Missing paths and directories give null without logging.
		if (consultationFile.isFile())
		{
			FileInputStream fileInputStream = null;
			try
			{
				fileInputStream = new FileInputStream(consultationFile);
				String consultationJSONString = FS.readStringFromInputSource(fileInputStream, "UTF-8");
				JSONObject consultationJSON = new JSONObject(consultationJSONString);
				// Any parse or I/O failure is logged below and null is returned, so callers treat
				// a corrupt record like a missing one.
				return J.deserialize(consultationJSON);
			}
			catch (Exception e)
			{
				CLog.e("AnnouncesPreferences: Could not read consultation for identifier " + consultationIdentifier, e);
			}
			finally
			{
				if (fileInputStream != null)
					try
					{
						fileInputStream.close();
					}
					catch (IOException e)
					{
					}
			}
		}

		return null;
	}

	private boolean _writeConsultation(AnnounceConsultationModel consultation)
	{
		boolean success = false;

		FileOutputStream fileOutputStream = null;

		try
		{
			String consultationIdentifier = _identifierForConsultation(consultation);

			File consultationFile = _fileForConsultation(consultationIdentifier);
			// Opening the stream truncates any previous record for this key.
			fileOutputStream = new FileOutputStream(consultationFile);

			JSONObject consultationJSON = J.serialize(consultation);
			String consultationJSONString = consultationJSON.toString();
			File favoriteTagFile = new File(_favoritesTagsFile, consultationIdentifier);

			FS.writeStringIntoOutputSource(consultationJSONString, fileOutputStream, "UTF-8");
			// The marker is updated only after the JSON was written; if writing throws, the marker
			// stays as it was and false is returned.
			if (consultation.isFavorite())
				favoriteTagFile.createNewFile();
			else
				favoriteTagFile.delete();

			success = true;
		}
		catch (Exception e)
		{
			CLog.e("AnnouncesPreferences: Could not write consultation for announce " + consultation.getAnnounceIdentifier(), e);
		}
		finally
		{
			if (fileOutputStream != null)
			{
				try
				{
					fileOutputStream.close();
				}
				catch (IOException e)
				{
				}
			}
		}

		return success;
	}

	private File _fileForConsultation(String consultationIdentifier)
	{
		return new File(_announceConsultationsFile, consultationIdentifier);
	}

	private static String _identifierForConsultation(AnnounceModel announce)
	{
		return _identifierForConsultation(announce.getUniverse(), announce.getIdentifier());
	}

	private static String _identifierForConsultation(AnnounceConsultationModel consultation)
	{
		return _identifierForConsultation(consultation.getUniverse(), consultation.getAnnounceIdentifier());
	}

	private static String _identifierForConsultation(UniverseModel universe, String announceIdentifier)
	{
		// Example: universe identifier "fr" and announce "123" give "fr.123"; the same identifier
		// in two universes gives two keys.
		return universe.getIdentifier() + "." + announceIdentifier;
	}
}
