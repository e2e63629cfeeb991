#!/usr/bin/env python3
"""Stand-in for Google's Books API, which can't be had here: a small HTTP server that answers
GET /books/v1/volumes by searching catalogue.json beside it, and serves the covers and pages
that its links name.

    python3 stubs/books-api/server.py [port]     (0 or nothing: a free port)

It prints "Books API stand-in on http://127.0.0.1:PORT" once it listens; the app's setting
"googleBooksApi" (cSharedPreferences) takes that address.
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "catalogue.json"), encoding="utf-8") as f:
    CATALOGUE = json.load(f)

QUALIFIERS = ("intitle", "inauthor", "inpublisher", "subject", "isbn", "lccn", "oclc")


def identifiers(book, kind):
    """The book's identifiers of one kind: ISBN (10 and 13), LCCN or OCLC (kept as OTHER)."""
    found = []
    for ident in book["volumeInfo"].get("industryIdentifiers", []):
        value = ident["identifier"]
        if kind == "isbn" and ident["type"].startswith("ISBN"):
            found.append(value)
        elif ident["type"] == "OTHER" and value.lower().startswith(kind + ":"):
            found.append(value[len(kind) + 1:])
    return found


def matches(book, terms):
    info = book["volumeInfo"]
    fields = {
        "intitle": info.get("title", ""),
        "inauthor": " ".join(info.get("authors", [])),
        "inpublisher": info.get("publisher", ""),
        "subject": " ".join(info.get("categories", [])),
    }
    everything = " ".join(list(fields.values()) + [info.get("description", "")] + identifiers(book, "isbn")).lower()
    for qualifier, word in terms:
        word = word.lower()
        if qualifier is None:
            if word not in everything:
                return False
        elif qualifier in fields:
            if word not in fields[qualifier].lower():
                return False
        elif word.replace("-", "") not in [i.replace("-", "").lower() for i in identifiers(book, qualifier)]:
            return False
    return True


def passes(book, params):
    info, sale, access = book["volumeInfo"], book["saleInfo"], book["accessInfo"]
    kept = {
        "free-ebooks": sale["saleability"] == "FREE",
        "paid-ebooks": sale["saleability"] == "FOR_SALE" and sale["isEbook"],
        "ebooks": sale["isEbook"],
        "full": access["viewability"] == "ALL_PAGES",
        "partial": access["viewability"] in ("PARTIAL", "ALL_PAGES"),
    }
    if "filter" in params and not kept.get(params["filter"], True):
        return False
    if params.get("download") == "epub" and not access["epub"]["isAvailable"]:
        return False
    if params.get("printType", "all") != "all" and info["printType"] != params["printType"].upper().rstrip("S"):
        return False
    if "langRestrict" in params and info["language"] != params["langRestrict"]:
        return False
    return True


def search(params, base):
    terms = []
    for word in params.get("q", "").split():
        qualifier, _, value = word.partition(":")
        terms.append((qualifier, value) if value and qualifier in QUALIFIERS else (None, word))
    found = [b for b in CATALOGUE if terms and matches(b, terms) and passes(b, params)]
    if params.get("orderBy") == "newest":
        found.sort(key=lambda b: b["volumeInfo"].get("publishedDate", ""), reverse=True)
    found = found[:min(int(params.get("maxResults", 10)), 40)]
    answer = {"kind": "books#volumes", "totalItems": len(found)}
    if found:
        answer["items"] = [with_links(b, base) for b in found]
    return answer


def with_links(book, base):
    """The book as the API gives it: links point at this server."""
    book = json.loads(json.dumps(book))
    info = book["volumeInfo"]
    info["infoLink"] = "%s/books?id=%s" % (base, book["id"])
    info["previewLink"] = "%s/books?id=%s&printsec=frontcover" % (base, book["id"])
    if "cover" in book:
        cover = "%s/covers/%s?zoom=1" % (base, book.pop("cover"))
        info["imageLinks"] = {"smallThumbnail": cover.replace("zoom=1", "zoom=5"), "thumbnail": cover}
    if book["saleInfo"]["saleability"] == "FOR_SALE":
        book["saleInfo"]["buyLink"] = "%s/books?id=%s&buy=1" % (base, book["id"])
    return book


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        params = {k: v[0] for k, v in parse_qs(url.query).items()}
        base = "http://" + self.headers.get("Host", "%s:%d" % self.server.server_address)
        if url.path == "/books/v1/volumes":
            self.send(200, "application/json; charset=UTF-8", json.dumps(search(params, base)).encode())
        elif url.path.startswith("/covers/") and os.path.isfile(os.path.join(HERE, "covers", os.path.basename(url.path))):
            with open(os.path.join(HERE, "covers", os.path.basename(url.path)), "rb") as f:
                self.send(200, "image/png", f.read())
        elif url.path == "/books" and any(b["id"] == params.get("id") for b in CATALOGUE):
            title = next(b for b in CATALOGUE if b["id"] == params["id"])["volumeInfo"]["title"]
            self.send(200, "text/html; charset=UTF-8", ("<html><body><h1>%s</h1></body></html>" % title).encode())
        else:
            self.send(404, "application/json", b'{"error": {"code": 404, "message": "Not Found"}}')

    def send(self, status, kind, body):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print("Books API stand-in on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()
