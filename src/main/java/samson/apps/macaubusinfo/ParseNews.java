/*
 * Reads the bus news page for the news tab. ParseHTML downloads the page afresh on each call and
 * fills three lists kept in step: item i of gettitleList, gettimeList and getlinkList describe one
 * news entry. A page that cannot be fetched leaves the lists empty.
 */
package samson.apps.macaubusinfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseNews {

	/**
	 * The system property that points the news page elsewhere, as the start command and the tests
	 * do; without it the Transport Bureau's news page is read.
	 */
	static final String NEWS_URL_PROPERTY = "macaubusinfo.news.url";
	private static final String NEWS_URL = "http://www.dsat.gov.mo/dsat/news.aspx";

	/**
	 * One news entry: a link whose text is the title, followed by its date, e.g.
	 * <li><a href="#n1">新巴士路線</a> <span class="date">2026-12-15</span></li>
	 */
	private static final Pattern NEWS_ITEM = Pattern.compile(
			"<li[^>]*>\\s*<a href=\"([^\"]*)\">(.*?)</a>\\s*<span class=\"date\">(.*?)</span>", Pattern.DOTALL);

	private List<String> titleList = new ArrayList<String>();
	private List<String> timeList = new ArrayList<String>();
	private List<String> linkList = new ArrayList<String>();

	public void ParseHTML() {
		titleList = new ArrayList<String>();
		timeList = new ArrayList<String>();
		linkList = new ArrayList<String>();
		try {
			URL page = new URL(System.getProperty(NEWS_URL_PROPERTY, NEWS_URL));
			BufferedReader reader = new BufferedReader(new InputStreamReader(page.openStream(), "UTF-8"));
			StringBuilder html = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				html.append(line).append('\n');
			}
			reader.close();
			Matcher item = NEWS_ITEM.matcher(html);
			while (item.find()) {
				// Relative links are made absolute against the page's own address.
				String link = new URL(page, item.group(1)).toString();
				titleList.add(item.group(2).trim());
				timeList.add(item.group(3).trim());
				linkList.add(link);
			}
		} catch (IOException e) {
		}
	}

	public List<String> gettitleList() {
		return titleList;
	}

	public List<String> gettimeList() {
		return timeList;
	}

	public List<String> getlinkList() {
		return linkList;
	}
}
