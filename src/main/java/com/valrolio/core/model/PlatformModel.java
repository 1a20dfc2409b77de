/*
 * Describes one backend platform: site, language, a URI prefix and two lists of image size tokens.
 * From these it builds HTTP GET and POST requests to "<prefix><service>.php" that carry JSON
 * parameters under the name "json", plus share URLs for announces. The prefix is normalized to end
 * with "/" at construction, so every URI built here joins its parts correctly. It is parcelable
 * with the fields in a fixed order.
 */
package com.valrolio.core.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrirex.mobile.images.descriptors.RemoteImageSizedToken;
import com.valrolio.core.model.announces.AnnounceModel;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

//-------------------------------------------------------------------------------------------------
//PlatformModel
//----------------


public class PlatformModel implements Parcelable {

    public static final Parcelable.Creator<PlatformModel> CREATOR = new Parcelable.Creator<PlatformModel>() {
        @Override
        public PlatformModel[] newArray(final int pSize) { return new PlatformModel[pSize]; }

        @Override
        public PlatformModel createFromParcel(final Parcel pSource) {
            return new PlatformModel(pSource);
        }
    };

    // -------------------------------------------------------------------------------------------------
    // Declarations
    // -------------------------------------------------------------------------------------------------

    // Attributes
    private final String _site;
    private final String _lang;
    private final String _URIPrefix;
    /**
     * Both token lists are kept as unmodifiable views.
     */
    private final List<RemoteImageSizedToken> _agencyImageSizedTokens;
    private final List<RemoteImageSizedToken> _announceImageSizedTokens;



    // -------------------------------------------------------------------------------------------------
    // PlatformModel lifecycle
    // -------------------------------------------------------------------------------------------------
    public PlatformModel(String site, String lang, String URIPrefix, List<RemoteImageSizedToken> agencyImageSizedTokens, List<RemoteImageSizedToken> announceImageSizedTokens) {
        _site = site;
        _lang = lang;

        // Normalizes the prefix: "base" becomes "base/", so getWebServiceBaseURI("search") yields
        // "base/search.php". A null prefix throws here.
        if(!URIPrefix.endsWith("/")) URIPrefix+="/";
        _URIPrefix = URIPrefix;

        // Collections.unmodifiableList wraps the given list without copying it: callers cannot
        // modify it through the getters, but later changes to the passed list show through.
        _agencyImageSizedTokens = Collections.unmodifiableList(agencyImageSizedTokens);
        _announceImageSizedTokens = Collections.unmodifiableList(announceImageSizedTokens);

    }

    // -------------------------------------------------------------------------------------------------
    // Parcelable implementation
    // -------------------------------------------------------------------------------------------------
    public PlatformModel(final Parcel pSource) {
        super();

        _site = pSource.readString();
        _lang = pSource.readString();
        // No slash check is needed here, since the written value came from an instance that was
        // already normalized.
        _URIPrefix= pSource.readString();
        // Lists are read back with createTypedArrayList in the same order writeTypedList wrote
        // them.
        _agencyImageSizedTokens = Collections.unmodifiableList(pSource.createTypedArrayList(RemoteImageSizedToken.CREATOR));
        _announceImageSizedTokens = Collections.unmodifiableList(pSource.createTypedArrayList(RemoteImageSizedToken.CREATOR));
    }

    @Override
    public void writeToParcel(Parcel pDest, int pFlags) {
        pDest.writeString(_site);
        pDest.writeString(_lang);
        pDest.writeString(_URIPrefix);
        pDest.writeTypedList(_agencyImageSizedTokens);
        pDest.writeTypedList(_announceImageSizedTokens);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    // -------------------------------------------------------------------------------------------------
    // Misc. public methods
    // -------------------------------------------------------------------------------------------------
    public HttpGet getWebServiceGetRequest(String webServiceName, JSONObject parametersJSONObject) throws Exception {
        final HttpGet query = new HttpGet();

        // Compute URI
        String encodedJSONParameters = Uri.encode(parametersJSONObject.toString());

        // Example: prefix "base/", service "search" and params {"a":1} give
        // "base/search.php?json=%7B%22a%22%3A1%7D".
        query.setURI(new URI(getWebServiceBaseURI(webServiceName)+"?json="+encodedJSONParameters));

        // Return constructed query
        return query;
    }


    /**
     * Same as the JSONObject overload, but for a top-level JSON array.
     */
    public HttpGet getWebServiceGetRequest(String webServiceName, JSONArray parametersJSONArray) throws Exception {
        final HttpGet query = new HttpGet();

        // Compute URI
        String encodedJSONParameters = Uri.encode(parametersJSONArray.toString());

        query.setURI(new URI(getWebServiceBaseURI(webServiceName)+"?json="+encodedJSONParameters));

        // Return constructed query
        return query;
    }



    public String getWebServiceBaseURI(String webServiceName) {
        return _URIPrefix + webServiceName + ".php";
    }



    public List<RemoteImageSizedToken> getAgencyImageSizedTokens() {
        return _agencyImageSizedTokens;
    }



    public List<RemoteImageSizedToken> getAnnounceImageSizedTokens() {
        return _announceImageSizedTokens;
    }

    /**
     * The JSON goes in the request body as the UTF-8 form field "json" rather than in the URI, so
     * its size is not limited by URL length.
     */
    public HttpPost getWebServicePostRequest(String webServiceName, JSONObject parametersJSONObject) throws Exception {

        final HttpPost query = new HttpPost();
        final List<NameValuePair> parameters = new  ArrayList<NameValuePair>();

        parameters.add(new BasicNameValuePair("json", parametersJSONObject.toString()));
        query.setURI(new URI(getWebServiceBaseURI(webServiceName)));
        query.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));

        // Return constructed query
        return query;
    }

    /**
     * Same as the JSONObject POST overload, but for a top-level JSON array.
     */
    public HttpPost getWebServicePostRequest(String webServiceName, JSONArray parametersJSONArray) throws Exception {

        final HttpPost query = new HttpPost();
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        parameters.add(new BasicNameValuePair("json",parametersJSONArray.toString()));
        query.setURI(new URI(getWebServiceBaseURI(webServiceName)));
        query.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));

        // Return constructed query
        return query;
    }

    // Object overloads
    // -------------------------------------------------------------------------------------------------
    @Override
    public String toString() {
        return String.format("[PlatformModel: site=%s,lang=%s,URIPrefix=%s,agencyImageSizedTokens=%s]", _site, _lang, _URIPrefix, _agencyImageSizedTokens);
    }

    public String getSite() {
        return _site;
    }

    public String getLang() {
        return _lang;
    }

    /*
    Universe codes: sale 1, rent 2, program 3; any other universe falls back to 1
     */
    public String getAnnounceShareURL(final AnnounceModel announce) {
        String shareURL = null;
        try {
            // Compares by identity with the static universe instances; this works for unparcelled
            // universes too, because UniverseModel's creator returns those same singletons. For
            // example, rentUniverse gives "2", and gallerySaleUniverse falls through to "1".
            final String universeCode = (announce.getUniverse()==UniverseModel.saleUniverse)?"1":((announce.getUniverse()==UniverseModel.rentUniverse) ? "2":((announce.getUniverse()==UniverseModel.programUniverse)?"3":"1"));
            // Gives "<prefix>share/ad_details.php?univ=<code>&id=<encoded identifier>"; the prefix
            // already ends with "/".
            shareURL = String.format("%sshare/ad_details.php?univ=%s&id=%s", _URIPrefix, URLEncoder.encode(universeCode, "UTF-8"), URLEncoder.encode(announce.getIdentifier()));
        } catch (UnsupportedEncodingException e) { ;
        }

        // Null only when UTF-8 encoding raised an exception.
        return shareURL;
    }


}
