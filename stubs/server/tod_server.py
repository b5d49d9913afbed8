#!/usr/bin/env python3
"""Stand-in for the transport-on-demand service's server, which cannot be had here.

Standard library only: python3 stubs/server/tod_server.py [--port 8080]. It listens on 127.0.0.1,
keeps its state in memory, seeded at start from data.json beside it (trip dates are day offsets
from today), and answers the app's API with JSON.
"""
import argparse
import datetime
import json
import os
import re
import secrets
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

STATUSES = ["new", "to_approval", "approved", "in_progress", "completed", "closed"]
TRIP_FIELDS = ["id", "date", "status", "duration_plan", "duration_fact", "distance_plan", "distance_fact",
               "stop_count", "passenger_count", "time_period_plan", "distance_info"]

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
TOKENS = {}  # api_token -> user


def trip_json(trip):
    date = datetime.date.today() + datetime.timedelta(days=trip["day_offset"])
    return dict({k: trip.get(k) for k in TRIP_FIELDS}, date=date.isoformat())


class Handler(BaseHTTPRequestHandler):
    def answer(self, body, status=200):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def form(self):
        length = int(self.headers.get("Content-Length") or 0)
        fields = parse_qs(self.rfile.read(length).decode("utf-8"), keep_blank_values=True)
        return {k: v[0].strip() for k, v in fields.items()}

    def user(self):
        auth = self.headers.get("Authorization", "")
        user = TOKENS.get(auth[len("Bearer "):]) if auth.startswith("Bearer ") else None
        if user is None:
            self.answer({"success": False, "error": "Nav autorizēts"}, 401)
        return user

    def own_trip(self, user, trip_id):
        return next((t for t in DATA["trips"] if str(t["id"]) == trip_id and t["user_id"] == user["id"]), None)

    def do_GET(self):
        if self.path == "/api/ping":
            return self.answer({"success": True, "android_app_version": DATA["android_app_version"],
                                "android_app_download_url": DATA["android_app_download_url"],
                                "dispatcher_number": DATA["dispatcher_number"]})
        mine = re.fullmatch(r"/api/my_trips/(\d+)", self.path)
        data = re.fullmatch(r"/api/trip_data/(\d+)", self.path)
        if not (mine or data):
            return self.answer({"success": False, "error": "Nav atrasts"}, 404)
        user = self.user()
        if user is None:
            return
        if mine:
            n = int(mine.group(1))
            status = STATUSES[n] if n < len(STATUSES) else None
            return self.answer([trip_json(t) for t in DATA["trips"] if t["user_id"] == user["id"] and t["status"] == status])
        trip = self.own_trip(user, data.group(1))
        if trip is None:
            return self.answer({"success": False, "error": "Reiss nav atrasts"})
        self.answer({"success": True, "trip_data": {"trip_stops": trip["trip_stops"],
                                                    "trip_stop_passengers": trip["trip_stop_passengers"]}})

    def do_POST(self):
        form = self.form()
        if self.path == "/api/auth/signup":
            return self.signup(form)
        if self.path == "/api/auth/login":
            return self.login(form)
        if self.path != "/api/post-trip-data":
            return self.answer({"success": False, "error": "Nav atrasts"}, 404)
        user = self.user()
        if user is None:
            return
        trip = self.own_trip(user, form.get("trip_id", ""))
        if trip is None:
            return self.answer({"success": False, "error": "Reiss nav atrasts"})
        trip.setdefault("records", []).append(form)
        if form.get("type") == "5":
            trip["status"] = "in_progress"
        elif form.get("type") == "6":
            trip["status"] = "completed"
        self.answer({"success": True})

    def signup(self, form):
        errors = {f: ["Lauks %s ir obligāts." % f] for f in ["name", "email", "password", "password_confirmation", "phone"]
                  if not form.get(f)}
        if form.get("email") and any(u["email"] == form["email"] for u in DATA["users"]):
            errors["email"] = ["Šis e-pasts jau ir reģistrēts."]
        if form.get("password") and form.get("password") != form.get("password_confirmation"):
            errors.setdefault("password", ["Paroles apstiprinājums nesakrīt."])
        if errors:
            return self.answer({"success": False, "errors": errors})
        DATA["users"].append({"id": max(u["id"] for u in DATA["users"]) + 1, "name": form["name"],
                              "email": form["email"], "password": form["password"], "phone": form["phone"]})
        self.answer({"success": True})

    def login(self, form):
        missing = {f: ["Lauks %s ir obligāts." % f] for f in ["email", "password"] if not form.get(f)}
        if missing:
            return self.answer({"success": False, "errors": missing, "error": ""})
        user = next((u for u in DATA["users"] if u["email"] == form["email"] and u["password"] == form["password"]), None)
        if user is None:
            return self.answer({"success": False, "errors": "", "error": "Nepareizs e-pasts vai parole"})
        token = secrets.token_hex(20)
        TOKENS[token] = user
        self.answer({"success": True, "api_token": token})


if __name__ == "__main__":
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8080)
    port = parser.parse_args().port
    print("TOD server on http://127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
