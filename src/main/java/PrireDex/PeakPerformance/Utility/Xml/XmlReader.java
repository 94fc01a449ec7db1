package PrireDex.PeakPerformance.Utility.Xml;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML text with DOM and XPath.
 */
public class XmlReader {

	private Document	document	= null;
	private XPath		xpath		= XPathFactory.newInstance().newXPath();

	/**
	 * @param p_xml the XML text
	 * @throws IllegalArgumentException when p_xml is null or not XML
	 */
	public XmlReader(String p_xml) {
		try {
			DocumentBuilder l_builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// Parse errors are thrown, not printed.
			l_builder.setErrorHandler(new DefaultHandler());
			document = l_builder.parse(new InputSource(new StringReader(p_xml)));
		}
		catch (Exception e) {
			throw new IllegalArgumentException("Not XML : " + p_xml, e);
		}
	}

	/**
	 * @param p_xpath an XPath from the document
	 * @return the first node it selects, or null
	 */
	public Node getNode(String p_xpath) {
		return getNode(document, p_xpath);
	}

	/**
	 * @param p_node the context node
	 * @param p_xpath an XPath relative to p_node
	 * @return the first node it selects, or null
	 */
	public Node getNode(Node p_node, String p_xpath) {
		try {
			return (Node) xpath.evaluate(p_xpath, p_node, XPathConstants.NODE);
		}
		catch (XPathExpressionException e) {
			throw new IllegalArgumentException("Bad XPath : " + p_xpath, e);
		}
	}

	/**
	 * @param p_node an element
	 * @param p_name attribute name
	 * @return the attribute's value, or null when it has none
	 */
	public String getAttribute(Node p_node, String p_name) {
		Element l_element = (Element) p_node;
		return l_element.hasAttribute(p_name) ? l_element.getAttribute(p_name) : null;
	}

	/**
	 * @param p_name attribute name
	 * @return the root element's attribute, or null when it has none
	 */
	public String getAttribute(String p_name) {
		return getAttribute(document.getDocumentElement(), p_name);
	}

	/**
	 * @param p_element an element
	 * @return the element written as XML text, without declaration
	 */
	public static String toString(Element p_element) {
		StringWriter l_writer = new StringWriter();
		try {
			Transformer l_transformer = TransformerFactory.newInstance().newTransformer();
			l_transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			l_transformer.transform(new DOMSource(p_element), new StreamResult(l_writer));
		}
		catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
		return l_writer.toString();
	}
}
