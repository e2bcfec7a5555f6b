/*
 * Immutable holder for one event entry. All five strings are set once in the constructor and only
 * read afterwards, with no check that type and info match.
 */
package kr.co.quaranor;

/**
 * One event_list entry: icon file name (or "none"), title, content, and what a tap does (type
 * "event", "view", "webview" or "activity", with info as its path, URL or activity name).
 */
public class EventItem {
	private String iconUrl;
	private String title;
	private String content;
	private String type;
	private String info;

	public EventItem(String iconUrl, String title, String content, String type, String info) {
		this.iconUrl = iconUrl;
		this.title = title;
		this.content = content;
		this.type = type;
		this.info = info;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public String getInfo() {
		return info;
	}
}
