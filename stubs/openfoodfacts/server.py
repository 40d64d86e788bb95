#!/usr/bin/env python3
"""Stand-in for the Open Food Facts product API (a server this project can't reach here).

Serves GET /api/v2/product/<barcode>.json from products.json beside this file: 200 with
{"code", "status": 1, "product"} for a known barcode (only the fields named in ?fields= when
given), 404 with status 0 for an unknown one. Listens on 127.0.0.1; with --port 0 it picks a free
port. It prints "listening on <port>" once it accepts connections.
"""
import argparse, json, os, re
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
PATH = re.compile(r"^/api/v2/product/([^/]+)\.json$")


class Handler(BaseHTTPRequestHandler):
    products = {}

    def do_GET(self):
        url = urlparse(self.path)
        m = PATH.match(url.path)
        if not m:
            return self.reply(404, {"status": 0, "status_verbose": "unknown path"})
        code = m.group(1)
        product = self.products.get(code)
        if product is None:
            return self.reply(404, {"code": code, "status": 0, "status_verbose": "product not found"})
        fields = parse_qs(url.query).get("fields")
        if fields:
            wanted = fields[0].split(",")
            product = {k: v for k, v in product.items() if k in wanted}
        self.reply(200, {"code": code, "status": 1, "status_verbose": "product found", "product": product})

    def reply(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        pass


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8089)
    parser.add_argument("--data", default=os.path.join(HERE, "products.json"))
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        Handler.products = json.load(f)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(f"listening on {server.server_address[1]}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
