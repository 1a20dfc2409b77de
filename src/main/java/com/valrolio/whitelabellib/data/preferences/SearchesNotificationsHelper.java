/*
 * Connects SearchesPreferences with GetNotificationsWebClient. updateCounts reads the stored
 * searches and, if there are any, sends them to the server. The client's callback hands the
 * updated searches back to SearchesPreferences.updateSearchesCounts. One web client is created per
 * helper and reused for every request.
 */
package com.valrolio.whitelabellib.data.preferences;

import android.content.Context;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetNotificationsWebClient;
import com.valrolio.core.webclients.GetNotificationsWebClientListener;
import com.valrolio.whitelabellib.WhiteLabelApplication;

import java.util.List;

/**
 * This class retrieves searches counts from the server and updates the local counts.
 */
public class SearchesNotificationsHelper implements GetNotificationsWebClientListener
{
	private final Context						_context;

	private final SearchesPreferences				_searchesPreferences;

	private final GetNotificationsWebClient		_notificationsWebClient;

	public SearchesNotificationsHelper(SearchesPreferences searchesPreferences, Context context)
	{
		_searchesPreferences = searchesPreferences;
		_context = context;
		_notificationsWebClient = new GetNotificationsWebClient(this, context);
	}

	public boolean updateCounts(boolean includeHistory)
	{
		try
		{
			List<SearchModel> searchesModels = _searchesPreferences.readAllSearches(true, includeHistory);
			// With no stored searches, no request is made and false is returned.
			if (!searchesModels.isEmpty())
			{
				_notificationsWebClient.launch(searchesModels, WhiteLabelApplication.getInstance(_context).getPlatform());
				// True means only that a request was launched; results arrive later through
				// onRetrievedNotifications.
				return true;
			}
		}
		catch (Exception e)
		{
			// A failure while reading searches or launching the request is logged and reported as
			// false.
			CLog.e("SearchesNotificationsHelper: Couldn't update searches counts", e);
		}

		return false;
	}

	@Override
	public void onRetrievedNotifications(List<SearchModel> updatedSearches, GetNotificationsWebClient webClient)
	{
		_searchesPreferences.updateSearchesCounts(updatedSearches);
	}

	@Override
	public void onWebClientException(Exception exception, WebClient<?, ?> client)
	{
		// On failure the counts are not updated, so SearchesPreferences is never told of new
		// results.
		CLog.e("SearchesNotificationsHelper: Exception while updating searches count.", exception);
	}
}
