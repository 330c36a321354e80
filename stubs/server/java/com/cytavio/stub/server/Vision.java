// Stand-in for the app's backend server (its real one can't be had), written for the tests and the local start; see StubServer.
package com.cytavio.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the identity-verification service the liveness code calls (the paths of
 * STVarify). It compares what it is sent with what the backend holds of the person: the selfie
 * against the person's ID and hand-held pictures, the ID number and name against the real-name
 * record. Each result is kept under its request_id, which user.userauth looks up.
 */
final class Vision {

    static final String HOST = "v1-auth-api.visioncloudapi.com";

    static final Set<String> PATHS = new HashSet<>(Arrays.asList("/identity/selfie_idnumber_verification",
            "/identity/historical_selfie_verification", "/police/idnumber_verification",
            "/resources/upload_liveness_data"));

    private final State state;

    Vision(State state) {
        this.state = state;
    }

    JSONObject handle(String path, String contentType, byte[] body) {
        JSONObject in = new JSONObject();
        byte[] file = null;
        if (path.startsWith("/police/")) {
            try {
                in = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                in = null;
            }
            if (in == null) {
                return status(400, "INVALID_ARGUMENT");
            }
        } else {
            for (Map.Entry<String, Multipart.Part> e : Multipart.parse(contentType, body).entrySet()) {
                if (e.getValue().fileName != null) {
                    file = file == null ? e.getValue().data : file;
                } else {
                    in.put(e.getKey(), e.getValue().text());
                }
            }
        }
        JSONObject api = state.seed.getJSONObject("visionApi");
        if (!api.getString("api_id").equals(in.getString("api_id"))
                || !api.getString("api_secret").equals(in.getString("api_secret"))) {
            return status(401, "UNAUTHORIZED");
        }
        switch (path) {
            case "/police/idnumber_verification": return police(in);
            case "/resources/upload_liveness_data": return liveness(file);
            case "/identity/historical_selfie_verification": return historical(in, file);
            default: return selfieIdnumber(in, file);
        }
    }

    private static JSONObject status(int http, String status) {
        return State.obj("http_status", http, "status", status);
    }

    private JSONObject result(String idno, double confidence) {
        JSONObject o = State.obj("status", "OK", "confidence", Math.round(confidence * 10000) / 10000.0,
                "request_id", state.token());
        JSONObject kept = State.obj("idno", idno, "confidence", o.getDoubleValue("confidence"));
        state.visionResults.put(o.getString("request_id"), kept);
        return o;
    }

    private JSONObject police(JSONObject in) {
        String idno = in.getString("id_number");
        String name = in.getString("name");
        State.User owner = idno == null ? null : state.idnoOwner(idno);
        return State.obj("status", "OK",
                "validity", state.realNameValid(name, idno) && (owner == null || owner.name.equals(name)),
                "request_id", state.token());
    }

    private JSONObject liveness(byte[] file) {
        if (file == null) {
            return status(400, "INVALID_ARGUMENT");
        }
        return State.obj("status", "OK", "id", state.store(file, "liveness.bin"));
    }

    /** The selfie against one stored picture (the ID card front the client names). */
    private JSONObject historical(JSONObject in, byte[] selfie) {
        byte[] held = state.storedBytes(in.getString("historical_selfie_url"));
        if (selfie == null || held == null) {
            return status(400, held == null ? "NOT_FOUND" : "INVALID_ARGUMENT");
        }
        String idno = null;
        for (State.User u : state.usersById.values()) {
            idno = state.pictures(u).contains(in.getString("historical_selfie_url")) ? u.idno : idno;
        }
        return result(idno, State.similarity(selfie, held));
    }

    /** The selfie against the pictures of the person with that ID number and name. */
    private JSONObject selfieIdnumber(JSONObject in, byte[] selfie) {
        if (selfie == null) {
            return status(400, "INVALID_ARGUMENT");
        }
        String idno = in.getString("id_number");
        State.User person = idno == null ? null : state.idnoOwner(idno);
        if (person == null || !person.name.equals(in.getString("name"))) {
            return status(200, "ID_NAME_MISMATCH");
        }
        double best = 0;
        for (String url : state.pictures(person)) {
            best = Math.max(best, State.similarity(selfie, state.storedBytes(url)));
        }
        if (state.pictures(person).isEmpty()) {
            return status(200, "NO_PICTURE");
        }
        return result(person.idno, best);
    }
}
