/*
 * Downloads a news XML on a background thread and hands the parsed NewsItem list to a Handler. run
 * creates a NewsXmlHandler, which opens the connection and streams the body through a
 * namespace-aware SAX parser, collecting items as their elements close. run then records an
 * outcome code in status and sends a message whose obj is the list, or null if an exception was
 * caught. Inside the handler, startElement, characters and endElement share one scratch buffer, so
 * each end tag reads the text gathered since the most recent start tag.
 */
package app.api.request;

import android.os.Handler;
import android.os.Message;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.model.NewsItem;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsFeedLoader extends Thread {
    
    /**
     * 0 on success; otherwise run sets a negative code chosen by the exception type. It is
     * assigned before the message is sent.
     */
    public int status;
    public boolean finished = false;
    public Handler handler;

    
    /**
     * Construtor.
     *
     * @param handler Handler associado à thread que chamou o método.
     */
    public NewsFeedLoader(Handler handler) {
        // The Handler receives the result message; it must be non-null because run calls it
        // unconditionally.
        this.handler = handler;
        this.status = 0;
    }

    /**
     * Obtém a URL para busca do XML de notícias.
     *
     * @return String contendo a URL para acesso ao XML de Notícias.
     */
    public String getNewsUrl() {
        return ConexaoTask.getBaseUrl() + "/noticias.xml";
    }
    
    
    /**
     * Faz o requerimento da lista de notícias em uma thread,
     * requerimento este que fica a cargo do NewsXmlHandler.
     */
    @SuppressWarnings("unchecked")
    public void run() 
    {
    	List<NewsItem> res = null;
		// FileNotFoundException and MalformedURLException are subclasses of IOException, so they
		// must be caught before it. The mapping is: missing feed -1002, bad URL -600, other I/O
		// -500, SAX or parser setup -700, anything else -500.
		try {
			NewsXmlHandler inh = new NewsXmlHandler();
			res = (List<NewsItem>) inh.fetchNews(this.getNewsUrl());
			this.status = 0;
        } catch (SAXException e){
        	e.printStackTrace();
        	this.status = -700;
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        	this.status = -1002;
        } catch (MalformedURLException e) {
        	e.printStackTrace();
        	this.status = -600;
        } catch (ParserConfigurationException e) {
        	e.printStackTrace();
        	this.status = -700;
        } catch (IOException e) {
        	e.printStackTrace();
        	this.status = -500;
        } catch (Exception e){
        	e.printStackTrace();
        	this.status = -500;
        }
    	
		// Sent on every path; res stays null when fetchNews threw, so the receiver has to handle a
		// null obj.
		Message msg = this.handler.obtainMessage();
		msg.obj = res;
		this.handler.sendMessage(msg);
    }


    /**
     * Manipulador para leitura do XML e construção da lista de notícias.
     */
    public static class NewsXmlHandler extends DefaultHandler 
    {

        public List<NewsItem> items;
        /**
         * Appended to because characters may deliver one text node in several chunks; startElement
         * replaces it at each tag.
         */
        public StringBuffer scratch;
        /**
         * Stays false until the first item start tag, so channel-level title, link, description
         * and pubDate are ignored. Nothing sets it back to false.
         */
        public boolean processItems;
        public NewsItem item;
        /**
         * Items are stored while itemsCount <= 15, so counts 0 through 15 let at most 16 items
         * into the list; later items are dropped.
         */
        public int itemsCount;
		
		/**
         * Construtor.
         */
        public NewsXmlHandler() 
        {
        	this.items = new ArrayList<NewsItem>();
      		this.scratch = new StringBuffer();
       		this.processItems = false;
        	// Created up front so the first item's field tags have an object to fill.
        	this.item = new NewsItem();
       		this.itemsCount = 0;
        }
		
        
        public Object fetchNews(String url) throws IOException,
                ParserConfigurationException, SAXException 
        {
	    SAXParserFactory spf = SAXParserFactory.newInstance();
            // With namespaces on, localName is the bare name, so a prefixed tag such as x:encoded
            // matches "encoded".
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            
            URL urlS = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlS.openConnection();
            
            if(connection == null) {
                // run maps this to -600.
                throw new MalformedURLException("URL retornou conexão nula.");
            }
            
            connection.setUseCaches(true);
            RalratroPlazaApplication.getApiKeyMetadataName();
            connection.setRequestProperty("MP_API_KEY", RalratroPlazaApplication.getServerApiKey());
            
            // Offline, only the HTTP cache is consulted, and entries up to 2419200 seconds (28
            // days) stale are accepted. This works only together with setUseCaches above and an
            // installed response cache.
            if (!RalratroPlazaApplication.isNetworkConnected()) {
                connection.setRequestProperty("Cache-Control", "only-if-cached");
                connection.addRequestProperty("Cache-Control", "max-stale=2419200");
            }
            
            InputStream source = new BufferedInputStream(connection.getInputStream(), 8192);
            // Blocks until the whole document is parsed; the callbacks below fill items as it
            // runs.
            sp.parse(source, this);
            return items;
        }

        @Override
        public InputSource resolveEntity(String publicId, String systemId)
        {
            // não carrega entidades externas referenciadas pelo XML recebido
            return new InputSource(new StringReader(""));
        }
        

        @Override
        public void characters(char[] ch, int start, int length) 
        {
        	this.scratch.append(new String(ch, start, length));
        }

        @Override
        public void endElement(String nsURI, String localName, String qName) 
        {
        	// Tags are matched case-insensitively. Because a nested child's start tag resets
        	// scratch, a field containing child elements keeps only the text after its last child
        	// closes.
        	if (localName.equalsIgnoreCase("title")) {
                if (this.processItems && this.itemsCount <= 15) {
                    this.item.title = this.scratch.toString();
                }
            } else if (localName.equalsIgnoreCase("introductionImage")) {
            	if (this.processItems && this.itemsCount <= 15) {
                    this.item.imageUrl = this.scratch.toString();
                }
            } else if (localName.equalsIgnoreCase("description")) {
            	if (this.processItems && this.itemsCount <= 15) {
            		this.item.description = this.scratch.toString();
                }
            } else if (localName.equalsIgnoreCase("encoded")) {
            	if (this.processItems && this.itemsCount <= 15) {
                    this.item.content = this.scratch.toString();
                }
            } else if (localName.equalsIgnoreCase("pubDate")) {
            	if (this.processItems && this.itemsCount <= 15)
                {
                    // Expects US-English day and month names, then time and a numeric zone. On a
                    // parse failure, publishDate is set to null and the rest of the feed still
                    // loads.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
                    Date result = null;
                    try
                    {
                        result = sdf.parse(this.scratch.toString());
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                    this.item.publishDate = result;
                }
            } else if (localName.equalsIgnoreCase("link")) {
            	if (this.processItems && this.itemsCount <= 15) {
                    this.item.link = this.scratch.toString();
                }
            }
            
            // Checked after the field branches. Closing an item stores it and starts a fresh
            // object, so later tags cannot change a stored item.
            if (localName.equalsIgnoreCase("item")){
               	if (this.processItems && this.itemsCount <= 15) {
            		items.add(item);
            		item = new NewsItem();
            		this.itemsCount++;
            	}
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes atts) 
        {
        	// Reset on every start tag, including item itself, so text between elements is
        	// discarded.
        	scratch = new StringBuffer();
        	if (localName.equalsIgnoreCase("item")) {
        		processItems = true;
        	}
        }
    
    }

    
}
