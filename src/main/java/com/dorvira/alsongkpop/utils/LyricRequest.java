/*
 * Sends one HTTP POST with a hard time limit and parses the XML replies. executeWithTimeout stores
 * the request in a shared field, starts LyricFetchTask on a separate thread and polls it with
 * short sleeps. The task writes the body into response and watches the volatile cancelled flag,
 * which a timeout or LyricLoader.cancel() sets. The client's connection manager is shut down at
 * the end of every call. Two static parsers turn a lyric reply into an array of line strings and a
 * notice reply into a ServiceMessage.
 */
package com.dorvira.alsongkpop.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class LyricRequest {
    /**
     * Overwritten by the constructor, first with the full timeout in milliseconds and then with
     * the per-poll sleep derived from it.
     */
    private int timeoutMs = 150;

    // Response body read by the fetch task
    String response = null;

    DefaultHttpClient httpClient = null;
    /**
     * Set by executeWithTimeout before the fetch thread starts, because LyricFetchTask reads it
     * from this field.
     */
    HttpPost request = null;

    JniWrapper wrapper = null;

    /**
     * LyricRequest의 취소 여부
     * Whether the LyricRequest is cancelled.
     */
    volatile boolean cancelled = false;

    /**
     * Runnable that executes the HTTP request and reads the response.
     */
    private Runnable fetchTask = new LyricFetchTask(this);

    /**
     * Example: true sets the connection and socket timeouts to 30000 ms, and the final division
     * leaves 150 ms per poll, so 200 polls wait about 30 s; false gives 60000 ms and 300 ms polls.
     */
    public LyricRequest(boolean extended) {
        if (extended) {
            timeoutMs = 30000;
        } else {
            timeoutMs = 60000;
        }

        HttpParams httpParams = new BasicHttpParams();

        httpParams.setParameter("http.protocol.version",
                HttpVersion.HTTP_1_1);
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMs);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);

        httpParams.setParameter("http.socket.timeout", timeoutMs);

        httpClient = new DefaultHttpClient(httpParams);
        // Turns the full timeout into a per-poll sleep, since executeWithTimeout sleeps at most
        // 200 times.
        timeoutMs /= 200;
    }

    /**
     * 서버로부터 응답이 오거나 타임아웃될 때까지 기다린다.
     * 이 스레드는 블록될 것이다.
     * Blocks until either a server response is received or times out.
     *
     * @return the HTTP response as a string
     */
    private String executeWithTimeout(HttpPost req) throws Exception {
        String result = null;

        // Stored before the thread starts so the fetch task executes this request.
        request = req;

        Thread timeoutThread = new Thread(fetchTask, "Timeout guard");
        timeoutThread.setPriority(Thread.NORM_PRIORITY);
        timeoutThread.start();

        int i = 0;

        try {
            // Sleeps before the first liveness check and stops when the thread ends, after 200
            // sleeps, on cancellation, or when the waiting thread is interrupted.
            do {
                try {
                    if (i < 200 && !cancelled) {
                        Thread.sleep(timeoutMs);
                    } else {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                i++;
            } while (timeoutThread.isAlive());
        } finally {
            // Runs however the loop exits, so the client is shut down even when the sleep is
            // interrupted.
            httpClient.getConnectionManager().shutdown();
        }

        // A thread still running means the limit passed: setting the flag makes the task discard
        // any late body, and the thread is interrupted before the timeout exception is thrown.
        if (timeoutThread.isAlive()) {
            cancelled = true;
            timeoutThread.setPriority(Thread.MIN_PRIORITY);
            timeoutThread.interrupt();
            throw new Exception("timeout");
        } else if (response == null) {
            throw new Exception("timeout");
        } else {
            result = response;
        }
        return result;
    }

    /** Returns an attribute's value or the concatenated text of a node's children. */
    private static String getNodeText(final Node serialized) {
        String str = "";

        // Node type 2 is the DOM attribute type, whose value is returned directly; type 3 below is
        // the text type.
        if (serialized.getNodeType() == 2) {
            str = serialized.getNodeValue();
        } else {
            Node child = serialized.getFirstChild();

            // With no children the result stays the empty string.
            if (child != null) {
                Node next = child.getNextSibling();

                // Several children are flattened into all descendant text; a lone text child gives
                // its value and a lone element child recurses. Example: <a>x<b>y</b></a> gives
                // "xy".
                if (next != null) {
                    StringBuffer buf = new StringBuffer();
                    appendNodeText(serialized, buf);
                    str = buf.toString();
                } else if (child.getNodeType() == 3) {
                    str = child.getNodeValue();
                } else {
                    str = getNodeText(child);
                }
            }
        }

        return str;
    }

    private static void appendNodeText(Node node, StringBuffer buf) {
        // Works depth-first and appends only text nodes, so element tags are dropped and the text
        // keeps document order.
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == 3) {
                buf.append(n.getNodeValue());
            } else {
                appendNodeText(n, buf);
            }
        }
    }

    /**
     * Fetches lyrics from a lyrics query by parsing an XML doc
     *
     * @param doc the XML doc to parse
     * @return an array of lyrics lines
     */
    public static String[] parseLyricLines(String doc) {
        // Stays null on any parse failure, so callers must check for null.
        String[] result = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e3) {
            e3.printStackTrace();
            return result;
        }
        ByteArrayInputStream buffer;
        try {
            buffer = new ByteArrayInputStream(doc.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return result;
        }
        Document parsedDoc = null;
        try {
            parsedDoc = builder.parse(buffer);
        } catch (SAXException e) {
            e.printStackTrace();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }

        // Only the first GetLyricGlobalResult element is read; when none exists, item(0) is null
        // and the NullPointerException becomes a null return.
        NodeList lyrics = parsedDoc.getElementsByTagName("GetLyricGlobalResult");
        NodeList lines;
        try {
            lines = lyrics.item(0).getChildNodes();
        } catch(NullPointerException e) {
            return result;
        }
        Node node;
        int index;
        int length = lines.getLength();
        // One entry per child node in document order, so whitespace text between elements also
        // yields entries.
        result = new String[length];
        for (index = 0; index < length; ++index) {
            node = lines.item(index);
            result[index] = getNodeText(node);
        }

        try {
            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses a notice reply. The children of the first PMCheckMethodEachResult element are matched
     * by name, ignoring case, to fill the message and the start and end times, and an isServicePM
     * child other than "true" stops the scan.
     */
    private static ServiceMessage parseServiceMessage(String doc) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e5) {
            e5.printStackTrace();
            return null;
        }

        ByteArrayInputStream buffer;
        try {
            buffer = new ByteArrayInputStream(doc.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        Document parsedDoc = null;
        try {
            parsedDoc = builder.parse(buffer);
        } catch (SAXException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        NodeList result = parsedDoc.getElementsByTagName("PMCheckMethodEachResult");
        NodeList items;
        try {
            items = result.item(0).getChildNodes();
        } catch(NullPointerException e) {
            return null;
        }

        int index;
        boolean isServicePM = false;
        Node childNode;
        int length = items.getLength();
        ServiceMessage serviceMsg = null;
        for (index = 0; index < length; ++index) {
            childNode = items.item(index);
            if (childNode == null) {
                break;
            }

            String nodeName = childNode.getNodeName();
            if (nodeName == null) {
                break;
            }
            if (nodeName.equalsIgnoreCase("isServicePM")) {
                String textContent = childNode.getTextContent();
                isServicePM = ((textContent != null)
                        && (textContent.equalsIgnoreCase("true")));
                if (!isServicePM) {
                    break;
                }
            } else if (nodeName.equalsIgnoreCase("PMMessage")) {
                if (serviceMsg == null) {
                    serviceMsg = new ServiceMessage();
                }
                serviceMsg.message = childNode.getTextContent();
            } else if (nodeName.equalsIgnoreCase("EndTime")) {
                if (serviceMsg == null) {
                    serviceMsg = new ServiceMessage();
                }
                serviceMsg.endTime = childNode.getTextContent();
            } else if (nodeName.equalsIgnoreCase("StartTime")) {
                if (serviceMsg == null) {
                    serviceMsg = new ServiceMessage();
                }
                serviceMsg.startTime = childNode.getTextContent();
            }
        }
        // A notice is returned only when isServicePM was "true" and all three fields were found.
        // Example: true with a message and start time but no end time gives null.
        if (isServicePM == false
                || serviceMsg == null
                || serviceMsg.message == null
                || serviceMsg.startTime == null
                || serviceMsg.endTime == null) {
            serviceMsg = null;
        }
        try {
            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return serviceMsg;
    }

    /**
     * Posts a fixed SOAP envelope asking for notices when innerServerAddress is non-empty and
     * parses the reply; any send failure, including timeout, gives null.
     */
    public final ServiceMessage checkServiceMessage() {
        ServiceMessage serviceMessage = null;
        String response = null;

        String innerServerAddress = "";
        if (!innerServerAddress.isEmpty()) {
            try {
                HttpPost httpPost = new HttpPost(innerServerAddress);

                StringEntity stringEntity = new StringEntity(
                        "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
                                + "    xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
                                + "    xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>"
                                + "  <soap:Body>" + "    <PMCheckMethodEach xmlns='http://pm.vendor.example/'>"
                                + "      <ServiceCode>ALSongLyrics</ServiceCode>"
                                + "    </PMCheckMethodEach>" + "  </soap:Body>" + "</soap:Envelope>",
                        "UTF-8");
                stringEntity.setContentType("text/xml");
                httpPost.setHeader("Content-Type", "text/xml; charset=utf-8");
                httpPost.setHeader("Connection", "close");
                httpPost.setHeader("SOAPAction", "http://pm.vendor.example/PMCheckMethodEach");
                httpPost.setEntity(stringEntity);

                response = executeWithTimeout(httpPost);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            if (response != null) {
                serviceMessage = parseServiceMessage(response);
            }
        }
        return serviceMessage;
    }

    /**
     * 가사 검색 요청을 서버에 보내고 응답 XML을 string으로 반환한다.
     * 응답이 오거나 타임아웃될 때까지 블록된다.
     *
     * Sends the lyric search request to the lyrics server and returns the response XML.
     * Blocks until a response arrives or the request times out.
     */
    public final String requestLyricXml(String url, String hash, String duration) {
        // JniWrapper builds the request body from the url, hash and duration, and the post is then
        // sent through executeWithTimeout.
        try {
            final String body = JniWrapper.getInstance().sendRequest(url, hash, duration);

            HttpPost httpPost = new HttpPost(
                    "http://lyrics.vendor.example/webservice/service1.asmx");

            StringEntity stringEntity = new StringEntity(body, "UTF-8");
            stringEntity.setContentType("text/xml");
            httpPost.setHeader("Content-Type", "application/soap+xml;charset=UTF-8");
            httpPost.setHeader("Connection", "close");
            httpPost.setEntity(stringEntity);

            return executeWithTimeout(httpPost);
        } catch (Exception e) {
            // Any failure, including the timeout exception, is rethrown unchanged without a
            // declaration, so callers can still receive checked exceptions.
            throw sneakyThrow(e);
        }
    }

    /** Rethrows a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception object is thrown as is;
        // the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
