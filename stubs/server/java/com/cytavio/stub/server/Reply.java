// Stand-in for the app's backend server (its real one can't be had), written for the tests and the local start; see StubServer.
package com.cytavio.stub.server;

/**
 * One reply of the JSON API: the envelope fields the client reads (code, message, s_ret, i_ret,
 * o_ret) and, after a login, the new session key for header.sessionkey.
 */
final class Reply {
    int code;
    String message;
    String s;
    Integer i;
    Object o;
    String sessionKey;

    static Reply ok() {
        Reply r = new Reply();
        r.message = "ok";
        return r;
    }

    static Reply err(int code, String message) {
        Reply r = new Reply();
        r.code = code;
        r.message = message;
        return r;
    }

    Reply s(String value) {
        s = value;
        return this;
    }

    Reply i(int value) {
        i = value;
        return this;
    }

    Reply o(Object value) {
        o = value;
        return this;
    }
}
