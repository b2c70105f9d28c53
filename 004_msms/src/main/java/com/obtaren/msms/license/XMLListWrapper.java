package com.obtaren.msms.license;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root element that lets JAXB write a list of objects (such as licences) to one XML document and
 * read it back. The items' classes must be given to the JAXBContext too, and be XML root elements.
 */
@XmlRootElement(name = "list")
@XmlAccessorType(XmlAccessType.FIELD)
public class XMLListWrapper<T> {

	@XmlAnyElement(lax = true)
	private List<T> items;

	/**
	 * For JAXB.
	 */
	private XMLListWrapper() {
		items = new ArrayList<T>();
	}

	public XMLListWrapper(List<T> items) {
		this.items = items;
	}

	public List<T> getItems() {
		return items;
	}
}
