package com.cynerel.slidingmenu.who;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URLConnection;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Host configuration: a plain JVM's URL.getContent() turns image/* into an ImageProducer, where
 * Android gives the body's InputStream (CouponsDownloadimg casts it so). Surefire starts this
 * listener once per JVM, and it installs itself as the JVM's content handler factory.
 */
public class ImageStreamContentHandlerFactory extends RunListener implements ContentHandlerFactory {
    @Override
    public void testRunStarted(Description description) {
        URLConnection.setContentHandlerFactory(this);
    }

    @Override
    public ContentHandler createContentHandler(String mimetype) {
        if (!mimetype.startsWith("image/")) {
            return null;
        }
        return new ContentHandler() {
            @Override
            public Object getContent(URLConnection conn) throws IOException {
                return conn.getInputStream();
            }
        };
    }
}
