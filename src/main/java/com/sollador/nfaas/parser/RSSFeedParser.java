/*
 * Fetches an XML feed over the network and turns each "entry" element into a DisplayRow carrying
 * its title, its link and a navigation module. getNodes builds the URL and parses the document,
 * and parseFeed walks the entries and chooses the module for each one. Any failure is logged and
 * the rows built so far are returned, so callers always get a list, possibly empty.
 */
package com.sollador.nfaas.parser;

import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.navigation.NavigationGenerator;
import com.sollador.androidcommons.util.ApplicationContext;
import com.sollador.androidcommons.util.Logger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Parses an RSSFeed and generates a list of displayable rows that correspond to
 * articles in the feed.
 * 
 * 
 */
public class RSSFeedParser {

    private final String rssFeedURL;
    /**
     * Appended as it stands after the feed name in the query string, so it must carry its own
     * separator, such as "&page=2".
     */
    private final String arguments;
    private final NavigationGenerator navGenerator = NavigationGenerator.getInstance();

    public RSSFeedParser(String rssFeedURL, String arguments) {
        this.rssFeedURL = rssFeedURL;
        this.arguments = arguments;
    }

    /**
     * Parses the RSSFeed.
     * 
     * @return list of RSS entries.
     */
    public List<DisplayRow> parseFeed() {
        List<DisplayRow> rowList = new ArrayList<DisplayRow>();
        try {
            NodeList nodeList = getNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                NodeList titleList = element.getElementsByTagName("title");
                NodeList linkList = element.getElementsByTagName("link");
                NodeList externalList = element.getElementsByTagName("external");

                DisplayRow row = new DisplayRow();
                // An entry whose external child reads "true" in any case opens in the "web"
                // module; a missing external element or any other value opens "rssdetail".
                if (externalList.item(0) != null
                        && externalList.item(0).getFirstChild().getNodeValue().equalsIgnoreCase("true")) {
                    row.setModule(navGenerator.getModule("web"));
                } else {
                    row.setModule(navGenerator.getModule("rssdetail"));
                }
                // Only the first title and link count; a missing one, or an element with no text,
                // throws and ends the loop, keeping the rows already built.
                row.setLabel(titleList.item(0).getFirstChild().getNodeValue());
                row.setSource(linkList.item(0).getFirstChild().getNodeValue());
                rowList.add(row);
            }
        } catch (Exception e) {
            Logger.e("RSSPARSER", "Unable to process XML nodes.", e);
        }
        return rowList;
    }

    /*
     * Grabs all nodes in the RSS xml file that have "entry" tag.
     */
    private NodeList getNodes() throws ParserConfigurationException, MalformedURLException, SAXException, IOException {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        Document doc = null;
        // A value starting with "http" is used as a full URL; otherwise it names a feed on the
        // configured service, so "news" with "&page=2" becomes base?do=news&page=2.
        if (rssFeedURL.startsWith("http")) {
            doc = docBuilder.parse(new URL(rssFeedURL).openStream());
        } else {
            doc = docBuilder.parse(new URL(ApplicationContext.getRssFeedURL() + "?do=" + rssFeedURL + arguments)
                    .openStream());
        }
        return doc.getElementsByTagName("entry");
    }
}
