#!/usr/bin/env python3
"""Stand-in for the two outside servers that the app talks to, for trying the app on this machine.

Not the real services: it stands in for the DeepSeek-style chat API (POST /v1/chat/completions)
and the developer log server (POST /api/log). Every reply is worked out from its request: the
last user message's non-blank lines, each as "- <line>", cut to max_tokens words when given.

Usage: python3 stubs/chat_api_stub.py PORT KEY   (listens on 127.0.0.1:PORT, accepts "Bearer KEY")
"""
import json
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

KEY = ""


def reply_words(body):
    users = [m.get("content", "") for m in body["messages"] if isinstance(m, dict) and m.get("role") == "user"]
    last = str(users[-1]) if users else ""
    text = "\n".join("- " + line.strip() for line in last.splitlines() if line.strip())
    words = re.findall(r"\S+\s*", text)
    if body.get("max_tokens") is not None:
        words = words[: int(body["max_tokens"])]
    return words


class Handler(BaseHTTPRequestHandler):
    def send_json(self, code, obj):
        data = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if self.path == "/api/log":
            print("log:", raw.decode("utf-8", "replace"), flush=True)
            self.send_json(200, {"ok": True})
        elif self.path == "/v1/chat/completions":
            self.chat(raw)
        else:
            self.send_json(404, {"error": {"message": "no such path: " + self.path}})

    def chat(self, raw):
        if self.headers.get("Authorization") != "Bearer " + KEY:
            return self.send_json(401, {"error": {"message": "invalid api key"}})
        try:
            body = json.loads(raw)
            if not isinstance(body, dict) or not isinstance(body.get("messages"), list):
                raise ValueError("messages must be a list")
            words = reply_words(body)
        except (ValueError, TypeError) as e:
            return self.send_json(400, {"error": {"message": "bad request: %s" % e}})
        system = next((m.get("content") for m in body["messages"]
                       if isinstance(m, dict) and m.get("role") == "system"), None)
        print("chat: stream=%s messages=%d system=%s" % (bool(body.get("stream")), len(body["messages"]),
              json.dumps(system, ensure_ascii=False)), flush=True)
        if not body.get("stream"):
            message = {"role": "assistant", "content": "".join(words).rstrip()}
            return self.send_json(200, {"choices": [{"index": 0, "message": message}]})
        self.send_response(200)
        self.send_header("Content-Type", "text/event-stream; charset=utf-8")
        self.end_headers()
        for word in words:
            event = {"choices": [{"index": 0, "delta": {"content": word}}]}
            self.wfile.write(("data: " + json.dumps(event, ensure_ascii=False) + "\n\n").encode("utf-8"))
            self.wfile.flush()
        self.wfile.write(b"data: [DONE]\n\n")

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    if len(sys.argv) != 3:
        sys.exit(__doc__.strip().splitlines()[-1])
    KEY = sys.argv[2]
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("stand-in chat API and log server on http://127.0.0.1:%d" % server.server_port, flush=True)
    server.serve_forever()
