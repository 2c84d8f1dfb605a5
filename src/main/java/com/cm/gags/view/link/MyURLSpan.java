/*
 * A clickable text span that paints its link in a configurable hex color and, when tapped, routes
 * by URI scheme. Web links show the URL in a toast, topic links open the topic album screen with
 * the id taken from the URL, and "at" links toast the URI host. Parcel output carries only the
 * URL.
 */
package com.cm.gags.view.link;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Toast;

import com.cm.gags.activity.TopicAlumActivity;

public class MyURLSpan extends URLSpan
{

    /**
     * Fallback color, kept when the constructor receives a null or empty color.
     */
    private String linkColor = "#5E7199";

    public MyURLSpan( String url, String linkColor )
    {
        super( url );

        if ( !TextUtils.isEmpty( linkColor ) )
        {
            this.linkColor = linkColor;
        }
    }

    @Override
    public int getSpanTypeId()
    {
        return 0x0b;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        // Only the URL is written; the link color is not part of the parcel.
        dest.writeString( getURL() );
    }

    @Override
    public void onClick( View widget )
    {
        if ( !TextUtils.isEmpty( getURL() ) )
        {

            Uri uri = Uri.parse( getURL() );
            // A link without a scheme has nothing to dispatch on
            if ( uri.getScheme() == null )
            {
                return;
            }
            if ( uri.getScheme().startsWith( "http" ) || uri.getScheme().startsWith( "https" ) )
            {
                Toast.makeText( widget.getContext(), getURL(), Toast.LENGTH_SHORT ).show();

            }
            else if ( uri.getScheme().startsWith( "com.cm.gags_cn.topic" ) )
            {

                String idUrl = getURL();

                String topicId = idUrl.substring( "com.cm.gags_cn.topic://".length(), idUrl.length() );
                TopicAlumActivity.start( ( Activity ) widget.getContext(), topicId, false, true );
            }
            else if ( uri.getScheme().startsWith( "com.cm.gags_cn.at" ) )
            {
                Toast.makeText( widget.getContext(), uri.getHost(), Toast.LENGTH_SHORT ).show();
            }

        }
    }

    /**
     * Updates the visual state of a link.
     */
    @Override
    public void updateDrawState( TextPaint ds )
    {
        // Color.parseColor throws IllegalArgumentException if linkColor is not a parsable color
        // string.
        ds.setColor( Color.parseColor( linkColor ) );

    }
}
