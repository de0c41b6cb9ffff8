/*
 * Base for the feed parsers, which share one static Simple XML Persister and each turn feed text
 * into provider operations.
 */
package ro.galnevo.citypulse.torshavn.parser;

import android.content.ContentProviderOperation;

import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public abstract class XmlParser {

    // Shared by all parser subclasses.
    protected static final Serializer serializer = new Persister();

    public abstract List<ContentProviderOperation> parse(String xmlFeed);

}
