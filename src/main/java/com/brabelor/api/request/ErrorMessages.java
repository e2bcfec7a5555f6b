/*
 * Maps a numeric error code to a Korean message for the user; any code other than the six listed
 * returns null, so callers must handle a missing message.
 */
package com.brabelor.api.request;

// NetworkTask 가 만드는 오류 코드의 안내 문구
class ErrorMessages {
    static String get(int code) {
        switch (code) {
        case 8000: return "네트워크에 연결되어 있지 않습니다.";
        case 9995: return "서버 연결 시간이 초과되었습니다.";
        case 9996: return "서버 응답 시간이 초과되었습니다.";
        case 9997: return "서버를 찾을 수 없습니다.";
        case 9998: return "서버 응답을 해석할 수 없습니다.";
        case 9999: return "알 수 없는 오류가 발생했습니다.";
        default: return null;
        }
    }
}
