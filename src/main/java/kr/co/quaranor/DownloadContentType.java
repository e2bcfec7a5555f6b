/*
 * Tells a download which form to keep its result in.
 */
package kr.co.quaranor;

/**
 * HTML results are stored as a UTF-8 string in html. DATA results are stored as raw bytes in data.
 */
enum DownloadContentType {
	HTML,
	DATA
}
