/*
 * Stores saved searches as one JSON file per search in a Searches folder under the app's files
 * directory, using the search identifier as the file name. Searches with a name are registered
 * ones, and searches without a name are history. save trims history down to five by deleting the
 * oldest. readAllSearches lists the folder, deletes files that cannot be read and sorts the rest
 * by creation date. updateSearchesCounts merges new counts into stored searches and then notifies
 * registered observers.
 */
package com.valrolio.whitelabellib.data.preferences;

import android.content.Context;
import android.text.format.DateFormat;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.searches.SearchModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class SearchesPreferences
{
	/**
	 * Orders searches oldest creation date first, comparing the longs directly so a large gap
	 * cannot overflow an int result.
	 */
	public static final Comparator<? super SearchModel> SearchesByCreationDateComparator = new Comparator<SearchModel>()
	{
		@Override
		public int compare(SearchModel lhs, SearchModel rhs)
		{
			long lhsDate = lhs.getCreationDate();
			long rhsDate = rhs.getCreationDate();
			return (lhsDate < rhsDate ? -1 : (lhsDate > rhsDate ? 1 : 0));
		}
	};

	/**
	 * Lazily creates one shared instance; the context given on the first call sets the folder and
	 * helper, and contexts passed on later calls are ignored.
	 */
	public static final SearchesPreferences instance(final Context context)
	{
		if (_instance == null)
			_instance = new SearchesPreferences(context);

		return (_instance);
	}

	public SearchesPreferences(Context context)
	{
		super();

		_searchesFile = new File(context.getFilesDir(), "Searches/");
		_helper = new SearchesNotificationsHelper(this, context);

		// If something other than a folder, such as a plain file, sits at the path, it is deleted
		// so mkdir can create the folder.
		if (!_searchesFile.isDirectory()) {
			_searchesFile.delete();
			_searchesFile.mkdir();
		}
	}

	/**
	 * Builds a timestamp identifier and, while a file with that name exists, tries the suffixes
	 * _0, _1 and so on; for example, if the base name and base_0 are taken, it returns base_1.
	 */
	public String generateSearchIdentifier()
	{
		String defaultSearchIdentifier = DateFormat.format("yyyy-MM-dd_hhmmss", System.currentTimeMillis()).toString();
		String testedSearchIdentifier = defaultSearchIdentifier;

		int attempt = 0;
		while (_fileForSearchIdentifier(testedSearchIdentifier).exists()) {
			testedSearchIdentifier = defaultSearchIdentifier + "_" + attempt;
			++attempt;
		}

		return (testedSearchIdentifier);
	}

	/**
	 * registered selects searches with a name and history selects those without; passing both
	 * false returns an empty list. Files that fail to read are deleted as they are met, so a
	 * corrupt file does not fail again on later reads.
	 */
	public List<SearchModel> readAllSearches(boolean registered, boolean history)
	{
		List<SearchModel> searches = new ArrayList<SearchModel>();
		// listFiles returns null when the folder is missing or cannot be listed, which leaves the
		// result empty.
		File[] searchesFiles = _searchesFile.listFiles();

		if (searchesFiles != null) {
			for (File searchFile : searchesFiles) {
				String searchIdentifier = searchFile.getName();
				SearchModel searchModel = _readSearch(searchIdentifier);

				if (searchModel != null) {
					if (searchModel.getName() != null) {
						if (registered) searches.add(searchModel);
					}
					else if (history) {
						searches.add(searchModel);
					}
				}
				else {
					searchFile.delete();
					CLog.w("AnnouncesPreferences: Removed invalid search " + searchIdentifier);
				}
			}
		}

		// Sorted oldest first, which save relies on when it deletes from index 0.
		Collections.sort(searches, SearchesPreferences.SearchesByCreationDateComparator);

		return (searches);
	}

	/**
	 * After a successful write of a history search, reloads all history and deletes from the
	 * oldest end until five remain; for example, with seven history searches the two oldest are
	 * deleted. Registered searches are not trimmed, and nothing is trimmed if the write failed.
	 */
	public boolean save(final SearchModel searchModelRef)
	{
		boolean saved = this._writeSearch(searchModelRef);

		if (saved) {
			if (searchModelRef.getName() == null) {
				List<SearchModel> searches = this.readAllSearches(false, true);
				while (searches.size() > 5) {
					this.deleteSearch(searches.get(0));
					searches.remove(0);
				}
			}
		}

		return (saved);
	}

	public boolean deleteSearch(final SearchModel searchModelRef)
	{
		return (this._deleteSearch(searchModelRef.getIdentifier()));
	}

	public void addObserver(final SearchesPreferencesObserver observer)
	{
		_observers.add(observer);
	}

	public void removeObserver(final SearchesPreferencesObserver observer)
	{
		_observers.remove(observer);
	}

	public boolean updateCounts(boolean includeHistory)
	{
		return _helper.updateCounts(includeHistory);
	}

	/**
	 * Re-reads the stored copy instead of writing the caller's object, stamps the current time as
	 * read date and zeroes the new count. Returns false if no stored copy exists or the write
	 * fails. The new read date also makes updateSearchesCounts ignore counts computed against the
	 * old one.
	 */
	public boolean updateReadDate(SearchModel searchModelRef)
	{
		boolean result = false;

		final SearchModel searchModel = this._readSearch(searchModelRef.getIdentifier());

		if (searchModel != null) {
			searchModel.setReadDate(System.currentTimeMillis());
			searchModel.setNewCount(0);

			result = this._writeSearch(searchModel);
		}

		return (result);
	}

	/**
	 * Sums new counts over registered searches only; history searches are left out.
	 */
	public int getAllNewCounts()
	{
		int result = 0;

		List<SearchModel> searches = this.readAllSearches(true, false);
		for (SearchModel search : searches) {
			result += search.getNewCount();
		}

		return (result);
	}

	/**
	 * Copies only the new count onto each stored copy, and only while the read dates still match,
	 * so a count computed before the user last read the search does not overwrite the reset zero.
	 * Observers are notified even when no search was updated.
	 */
	protected void updateSearchesCounts(List<SearchModel> searches)
	{
		int count = 0;

		for (SearchModel search : searches) {
			SearchModel oldSearch = this._readSearch(search.getIdentifier());

			if (oldSearch != null && search.getReadDate() == oldSearch.getReadDate()) {
				oldSearch.setNewCount(search.getNewCount());

				if (this._writeSearch(oldSearch)) ++count;
			}
		}

		for (SearchesPreferencesObserver observer : _observers) {
			observer.onUpdatedSearchesCounts();
		}

		CLog.i("SearchesPreferences: Updated " + count + " search(es).");
	}

	private boolean _deleteSearch(final String searchIdentifier)
	{
		// Returns false when the file did not exist or could not be deleted.
		return (_fileForSearchIdentifier(searchIdentifier).delete());
	}

	/**
	 * Returns null for a null identifier, a path that is not a file, or any read, parse or
	 * deserialize error; readAllSearches treats null as invalid and deletes the file.
	 */
	private SearchModel _readSearch(final String searchIdentifier)
	{
		SearchModel result = null;

		if (searchIdentifier != null) {
			File searchFile = _fileForSearchIdentifier(searchIdentifier);

			FileInputStream inputStream = null;
			if (searchFile.isFile()) {
				try {
					inputStream =  new FileInputStream(searchFile);

					String searchContents = FS.readStringFromInputSource(inputStream, "UTF-8");
					JSONObject searchJSON = new JSONObject(searchContents);

					result = J.deserialize(searchJSON);
				}
				catch (Exception exception) {
					CLog.e("SearchesPreferences: Could not read search for identifier " + searchIdentifier, exception);
				}
				finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						}
						catch (IOException exception) {}
					}
				}
			}
		}

		return (result);
	}

	private boolean _writeSearch(final SearchModel search)
	{
		boolean result = false;

		String searchIdentifier = search.getIdentifier();
		// A search without an identifier is not written, and the method returns false.
		if (searchIdentifier != null) {
			FileOutputStream outputStream = null;

			try {
				File searchFile = _fileForSearchIdentifier(searchIdentifier);
				// Opening the stream truncates any existing file, so saving an existing identifier
				// replaces its contents.
				outputStream = new FileOutputStream(searchFile);

				JSONObject searchJSON = J.serialize(search);
				FS.writeStringIntoOutputSource(searchJSON.toString(), outputStream, "UTF-8");

				result = true;
			}
			catch (Exception exception) {
				CLog.e("SearchesPreferences: Could not write search " + search.getIdentifier(), exception);
			}
			finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					}
					catch (IOException exception) {}
				}
			}
		}

		return (result);
	}

	private File _fileForSearchIdentifier(String searchIdentifier)
	{
		return (new File(_searchesFile, searchIdentifier));
	}

	/**
	 * Set by instance() on first use.
	 */
	private static SearchesPreferences _instance = null;

	private final File _searchesFile;
	private final SearchesNotificationsHelper _helper;

	/**
	 * Being a set, adding the same observer twice registers it once.
	 */
	private final Set<SearchesPreferencesObserver> _observers = new HashSet<SearchesPreferencesObserver>();
}
