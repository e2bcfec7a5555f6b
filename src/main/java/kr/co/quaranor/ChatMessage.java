/*
 * Value object for one chat row. Only content and read can change after construction, so a row can
 * be relabelled or marked read in place while its type, sender and time stay fixed.
 */
package kr.co.quaranor;

/**
 * One row of the chat list (ChatAdapter, ChatItemView).
 * type -1 is a day header (content and time hold the day key), type -2 with isMe -1 is a system
 * notice, other types are messages (5 point gift, 6 album payment). isMe 1 is the user's own
 * message, 0 the partner's. isImage 0 text, 1 photo, 2 video.
 */
public class ChatMessage {
	private int chatIndex;
	private String thumbnail;
	private int type;
	/**
	 * An int rather than a boolean because it has three values: text, photo and video.
	 */
	private int isImage;
	private int isMe;
	private int sex;
	private String nickName;
	private String content;
	private String time;
	private boolean read;

	public ChatMessage(int chatIndex, String thumbnail, int type, int isImage, int isMe, int sex,
			String nickName, String content, String time, boolean read) {
		this.chatIndex = chatIndex;
		this.thumbnail = thumbnail;
		this.type = type;
		this.isImage = isImage;
		this.isMe = isMe;
		this.sex = sex;
		this.nickName = nickName;
		this.content = content;
		this.time = time;
		this.read = read;
	}

	public int getChatIndex() {
		return chatIndex;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public int getType() {
		return type;
	}

	public int getIsImage() {
		return isImage;
	}

	public int getIsMe() {
		return isMe;
	}

	public int getSex() {
		return sex;
	}

	public String getNickName() {
		return nickName;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public boolean isRead() {
		return read;
	}

	/**
	 * Replaces the text without rebuilding the row; for a day header this also changes the day key
	 * it holds.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
