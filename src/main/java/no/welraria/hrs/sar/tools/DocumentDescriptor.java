package no.welraria.hrs.sar.tools;

/**
 * This class containes all data needed to be able to download a document
 * (wrapped in a zip file) and open it in a local viewer.
 * 
 * 
 */
public class DocumentDescriptor {

	/**
	 * Both fields are set only through the public constructor and are never changed afterwards.
	 */
	private String name;

	private String url;

	/**
	 * The private no-argument constructor means every instance must be given a name and a url.
	 */
	private DocumentDescriptor() {
		super();
	}

	/**
	 * @return the name of the document
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the url of a zip file.
	 */
	public String getUrl() {
		return url;
	}

	public DocumentDescriptor(final String name, final String url) {
		this.name = name;
		this.url = url;
	}
}
