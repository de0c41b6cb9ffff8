/*
 * Reads an XML ad feed into an AdCollection and turns its ads into provider operations. On any
 * exception the stack trace is printed and the list is returned as built so far.
 */
package ro.galnevo.citypulse.torshavn.parser;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.List;

import ro.galnevo.citypulse.torshavn.model.xml.AdCollection;

public final class AdParser extends XmlParser {

    @Override
    public final List<ContentProviderOperation> parse(String xmlFeed) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        try {
            final AdCollection ac = serializer.read(AdCollection.class, xmlFeed);
            OperationBuilder.insertAds(ops, ac.getAds());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ops;
    }
}
