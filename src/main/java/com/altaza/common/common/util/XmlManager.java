/*
 * Parses XML from a file or a string into a DOM document, selects node sets from it by XPath, and
 * serializes a document back to a file. Each call builds a fresh parser, XPath or transformer, so
 * no state is shared between calls.
 */
package com.altaza.common.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XML 文档的读取、查询和写回
 */
public class XmlManager {

	public static Document createDom(String path, String encoding) throws Exception {
		try (InputStream in = new FileInputStream(path)) {
			InputSource source = new InputSource(in);
			// Tells the parser which charset to decode the file's bytes with.
			source.setEncoding(encoding);
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
		}
	}

	public static Document createDomByString(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	public static NodeList queryList(String xpath, Document document) throws Exception {
		// The expression must produce a node set; one yielding a number or string makes evaluate
		// throw.
		return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.NODESET);
	}

	/**
	 * 将文档写回文件
	 * 
	 * @param indent
	 *            是否缩进
	 * @param docType
	 *            DOCTYPE 的 system id, 为空时不写
	 */
	public static void writeDom(Document document, String path, String encoding, boolean indent, String docType) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
		transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
		// A null or empty docType writes no DOCTYPE line; otherwise its value becomes the system
		// id.
		if (docType != null && docType.length() > 0) {
			transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, docType);
		}
		// The target file is overwritten, and the stream closes even when transform fails.
		try (OutputStream out = new FileOutputStream(new File(path))) {
			transformer.transform(new DOMSource(document), new StreamResult(out));
		}
	}
}
