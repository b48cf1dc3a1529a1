-- Show database of the sample edition "demoexpo" (branch "main"), locale en_US.
-- build/edition.sh turns this file into sqlite/en_US/show.sqlite inside the edition package with the
-- sqlite3 CLI. The app copies it to <databases>/demoexpo-main.en_US.sqlite and runs the queries of
-- src/main/res/values/sql.xml and the <sql> of the page XML against it.
-- Dates: "yyyy-MM-dd HH:mm:ss" for date-times, "yyyy-MM-dd" for days. Flags: 1 = true.

-- The edition itself: one row.
CREATE TABLE edition (
    id INTEGER PRIMARY KEY,
    code TEXT NOT NULL,
    name TEXT NOT NULL,
    shortname TEXT,
    loginprovider TEXT,
    startdate TEXT NOT NULL,
    enddate TEXT NOT NULL,
    timezone TEXT NOT NULL,
    utcoffset TEXT NOT NULL,
    venue TEXT,
    paid_session_warning_message TEXT
);

-- Named settings of the edition (sync cool-downs in ms, feature switches, positioning values).
CREATE TABLE config (
    name TEXT PRIMARY KEY,
    value TEXT
);

-- OAuth login providers the app may start without asking (OAuthLoginProvider.loadDefaultProvider):
-- with exactly one row its id is used; otherwise the provider selector page is shown. Empty here:
-- the sample's provider ("demoexpo") is picked on that page.
CREATE TABLE login_provider_config (
    id INTEGER PRIMARY KEY
);

-- Revisions of this database; revision files of later updates add their row.
CREATE TABLE db_revision (
    revision INTEGER PRIMARY KEY,
    synced INTEGER NOT NULL DEFAULT 1,
    applied_at TEXT
);

-- Conference days (agenda pages).
CREATE TABLE show_day (
    day TEXT PRIMARY KEY
);

CREATE TABLE exhibithall (
    id INTEGER PRIMARY KEY,
    foreignid TEXT NOT NULL UNIQUE,
    name TEXT NOT NULL
);

-- One floor plan per hall level; foreignid is the floor plan name the map files use.
CREATE TABLE floorplan (
    id INTEGER PRIMARY KEY,
    foreignid TEXT NOT NULL UNIQUE,
    name TEXT NOT NULL,
    exhibithall_id INTEGER REFERENCES exhibithall (id),
    level INTEGER NOT NULL DEFAULT 0,
    width INTEGER NOT NULL,
    height INTEGER NOT NULL
);

-- Shapes of the floor plans: booths, rooms, points of interest. foreignid is the shape id on the map,
-- objecttype Booth, Room or Poi (the map's booth and room menus read it),
-- floorplan the floorplan.foreignid, geometry "POLYGON((x y, ...))" in floor plan units.
CREATE TABLE geozone (
    id INTEGER PRIMARY KEY,
    foreignid TEXT NOT NULL UNIQUE,
    name TEXT NOT NULL,
    floorplan TEXT NOT NULL,
    objecttype TEXT NOT NULL,
    x REAL,
    y REAL,
    geometry TEXT
);

-- Booths; foreignid and floorplan repeat those of the booth's geozone.
CREATE TABLE booth (
    id INTEGER PRIMARY KEY,
    number TEXT NOT NULL,
    foreignid TEXT NOT NULL UNIQUE,
    floorplan TEXT NOT NULL,
    exhibithall_id INTEGER REFERENCES exhibithall (id),
    geozone_id INTEGER REFERENCES geozone (id)
);

-- Images served by the resource server: <resourceUrl><k0>/<k1>/<k2>/<k3>/<filename>, k = lookupkey chars.
CREATE TABLE file_resource (
    id INTEGER PRIMARY KEY,
    filename TEXT NOT NULL,
    lookupkey TEXT NOT NULL,
    full_path TEXT,
    width INTEGER,
    height INTEGER,
    type TEXT
);

CREATE TABLE exhibitor (
    id INTEGER PRIMARY KEY,
    foreignid TEXT NOT NULL UNIQUE,
    name TEXT NOT NULL,
    description TEXT,
    website TEXT,
    email TEXT,
    phone TEXT,
    featured INTEGER NOT NULL DEFAULT 0,
    logo_file_resource_id INTEGER REFERENCES file_resource (id)
);

CREATE TABLE exhibitor_booth (
    exhibitor_id INTEGER NOT NULL REFERENCES exhibitor (id),
    booth_id INTEGER NOT NULL REFERENCES booth (id),
    PRIMARY KEY (exhibitor_id, booth_id)
);

-- geozone_id is the room; requires_warning asks for the paid-session warning before adding it.
CREATE TABLE session (
    id INTEGER PRIMARY KEY,
    foreignid TEXT NOT NULL UNIQUE,
    name TEXT NOT NULL,
    shortname TEXT,
    description TEXT,
    starttime TEXT NOT NULL,
    endtime TEXT NOT NULL,
    geozone_id INTEGER REFERENCES geozone (id),
    registration_required INTEGER NOT NULL DEFAULT 0,
    free INTEGER NOT NULL DEFAULT 1,
    requires_warning INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE speaker (
    id INTEGER PRIMARY KEY,
    foreignid TEXT NOT NULL UNIQUE,
    firstname TEXT,
    lastname TEXT,
    title TEXT,
    jobtitle TEXT,
    employername TEXT,
    biography TEXT
);

CREATE TABLE session_speaker (
    session_id INTEGER NOT NULL REFERENCES session (id),
    speaker_id INTEGER NOT NULL REFERENCES speaker (id),
    PRIMARY KEY (session_id, speaker_id)
);

CREATE TABLE product (
    id INTEGER PRIMARY KEY,
    foreignid TEXT NOT NULL UNIQUE,
    name TEXT NOT NULL,
    description TEXT,
    exhibitor_id INTEGER REFERENCES exhibitor (id),
    file_resource_id INTEGER REFERENCES file_resource (id)
);

-- Offers of exhibitors (deal lists and details).
CREATE TABLE deal (
    id INTEGER PRIMARY KEY,
    foreignid TEXT NOT NULL UNIQUE,
    name TEXT NOT NULL,
    description TEXT,
    exhibitor_id INTEGER REFERENCES exhibitor (id),
    file_resource_id INTEGER REFERENCES file_resource (id)
);

-- Categories of exhibitors, sessions and products (target_type: exhibitor, session, product).
CREATE TABLE category (
    id INTEGER PRIMARY KEY,
    foreignid TEXT NOT NULL UNIQUE,
    name TEXT NOT NULL,
    type TEXT NOT NULL,
    parent_id INTEGER REFERENCES category (id)
);

CREATE TABLE category_link (
    category_id INTEGER NOT NULL REFERENCES category (id),
    target_type TEXT NOT NULL,
    target_id INTEGER NOT NULL,
    PRIMARY KEY (category_id, target_type, target_id)
);

-- News articles (notifications page, bell counter).
CREATE TABLE article (
    id INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    content TEXT,
    author TEXT,
    pubdate TEXT NOT NULL
);

-- Map markers; type is "icon" or "image", filename the marker image.
CREATE TABLE marker (
    id INTEGER PRIMARY KEY,
    geozone_id INTEGER REFERENCES geozone (id),
    floorplan TEXT NOT NULL,
    name TEXT,
    description TEXT,
    icon TEXT,
    filename TEXT,
    groupname TEXT,
    priority INTEGER NOT NULL DEFAULT 0,
    type TEXT NOT NULL DEFAULT 'icon',
    geometry TEXT
);

-- Beacon notifications; foreign_id is the beacon (or zone) that triggers them.
CREATE TABLE beacon_notification (
    id INTEGER PRIMARY KEY,
    foreign_id TEXT NOT NULL,
    action TEXT,
    message TEXT,
    start_time TEXT,
    end_time TEXT,
    enabled INTEGER NOT NULL DEFAULT 1
);

-- Indoor positioning calibration, one row per floor plan.
CREATE TABLE polestar_config (
    floorplan_name TEXT PRIMARY KEY,
    altitude REAL NOT NULL,
    lat_x REAL NOT NULL,
    lat_y REAL NOT NULL,
    lon_x REAL NOT NULL,
    lon_y REAL NOT NULL,
    offset_x REAL NOT NULL,
    offset_y REAL NOT NULL,
    image_height REAL NOT NULL,
    image_width REAL NOT NULL,
    pixels_per_meter REAL NOT NULL,
    clockwise_rotation_degrees REAL NOT NULL
);

-- Texts of the show in this database's locale, looked up by key.
CREATE TABLE app_translation (
    lookup TEXT PRIMARY KEY,
    value TEXT NOT NULL
);

-- Splash screens shown before the home page (files in file_resources/<md5(filename)>).
CREATE TABLE splashscreen (
    id INTEGER PRIMARY KEY,
    filename TEXT NOT NULL,
    close_delay INTEGER NOT NULL,
    sequence INTEGER NOT NULL,
    weight INTEGER NOT NULL DEFAULT 100,
    is_random INTEGER NOT NULL DEFAULT 0
);

-- Advertising: slots (code "banner_...", "full_page_ad_...", "exclusive_..."), what exhibitors bought, images.
CREATE TABLE promo_slot (
    id INTEGER PRIMARY KEY,
    code TEXT NOT NULL,
    category_id INTEGER REFERENCES category (id),
    display_frequency INTEGER NOT NULL DEFAULT 1
);

CREATE TABLE purchased_promo (
    id INTEGER PRIMARY KEY,
    promo_slot_id INTEGER NOT NULL REFERENCES promo_slot (id),
    exhibitor_id INTEGER REFERENCES exhibitor (id),
    display_weight INTEGER NOT NULL DEFAULT 100,
    smart_action TEXT,
    close_delay INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE purchased_promo_image (
    id INTEGER PRIMARY KEY,
    purchased_promo_id INTEGER NOT NULL REFERENCES purchased_promo (id),
    file_resource_id INTEGER NOT NULL REFERENCES file_resource (id),
    width INTEGER,
    height INTEGER,
    type TEXT
);

-- The signed-in user (written by the user-data sync, emptied on logout).
CREATE TABLE users (
    id TEXT PRIMARY KEY,
    login TEXT NOT NULL,
    firstname TEXT,
    lastname TEXT,
    email TEXT,
    company TEXT,
    profile TEXT
);

-- The signed-in user's data (written by the app and the sync, emptied on logout).
-- class/group_name: "scheduled"|"scheduled_ex" + "agenda" (appointments), "flag_ex" + "shortlist"|"visited"
-- (favourites and visited marks), "text_ex" + "note" (a note on an entity: plstr1 text, pl_date1 last edit),
-- "text" + "search" (search history: plstr1 query, pl_date1 time), "scan" + "scan_history" (codes the scan web
-- service recognised: pl_int type, plstr1/plstr2 info, plstr3 raw scan, pl_date1 last scan), "scan" + "qr_scan"
-- (leaderboard code scans: target_type "qr_code", target_id its qr_code row, pl_date1 time); target_type "exhibitor", "session", "speaker", "product", "deal",
-- "userdata", "shared_location", ...; pl_* are the entity's own values (appointments: pl_int request
-- status, pl_int2 alert interval, plstr1 subject, plstr2 location, plstr3 description, plstr4 portal
-- link, pl_date1 begin, pl_date2 end). deleted = 1 keeps a removed row until the next sync.
CREATE TABLE user_data (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    sherpa_key TEXT NOT NULL UNIQUE,
    user_id TEXT,
    user_data_id INTEGER,
    class TEXT NOT NULL,
    group_name TEXT NOT NULL,
    target_type TEXT,
    target_id INTEGER,
    pl_int INTEGER,
    pl_int2 INTEGER,
    plstr1 TEXT,
    plstr2 TEXT,
    plstr3 TEXT,
    plstr4 TEXT,
    pl_date1 TEXT,
    pl_date2 TEXT,
    deleted INTEGER NOT NULL DEFAULT 0,
    synced INTEGER NOT NULL DEFAULT 0,
    update_time TEXT
);

-- Answers to the registration questions of the signed-in user.
CREATE TABLE registration_demog_answer (
    id INTEGER PRIMARY KEY,
    user_id TEXT NOT NULL,
    question TEXT NOT NULL,
    answer TEXT
);

-- Searches typed on this device, offered as suggestions (not synced; emptied on logout).
CREATE TABLE search_history (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    query TEXT NOT NULL,
    search_time TEXT
);

-- Leaderboard QR codes: the scanned text (qrc_data) and the smart action run after a scan.
CREATE TABLE qr_code (
    id INTEGER PRIMARY KEY,
    qrc_data TEXT NOT NULL UNIQUE,
    smartaction_after_scan TEXT
);

-- Leaderboards (pages with item type dataAggregated, tableName = the table): DataAggregateService runs
-- the SQL transactions the data-aggregate server returns for the table (clear it, insert the top rows).
CREATE TABLE leaderboard_exhibitor (
    rank INTEGER PRIMARY KEY,
    exhibitor_id INTEGER NOT NULL REFERENCES exhibitor (id),
    score INTEGER NOT NULL DEFAULT 0,
    campaign TEXT
);

CREATE TABLE leaderboard_product (
    rank INTEGER PRIMARY KEY,
    product_id INTEGER NOT NULL REFERENCES product (id),
    score INTEGER NOT NULL DEFAULT 0,
    campaign TEXT
);

CREATE TABLE leaderboard_participant (
    rank INTEGER PRIMARY KEY,
    user_id TEXT NOT NULL,
    name TEXT NOT NULL,
    score INTEGER NOT NULL DEFAULT 0
);

CREATE INDEX booth_floorplan ON booth (floorplan);
CREATE INDEX session_starttime ON session (starttime);
CREATE INDEX user_data_target ON user_data (target_type, target_id);

-- Rows

INSERT INTO edition VALUES (1, 'demoexpo', 'Demo Expo 2027', 'Demo Expo', 'oauth', '2027-06-08', '2027-06-10',
    'UTC', '+00:00', 'Harbour Hall, Rotterdam',
    '<p>This session is paid. Your registration is confirmed at the desk.</p>');

INSERT INTO config VALUES ('full_user_data_sync', '900000');
INSERT INTO config VALUES ('db_sync', '3600000');
INSERT INTO config VALUES ('managed_file_sync', '3600000');
INSERT INTO config VALUES ('package_sync', '3600000');
INSERT INTO config VALUES ('stats_upload', '900000');
INSERT INTO config VALUES ('profile_enabled', '1');
INSERT INTO config VALUES ('polestar_api_key', '');
INSERT INTO config VALUES ('polestar_pdb_version', '0');
INSERT INTO config VALUES ('polestar_accuracy_multiplier', '1.0');
INSERT INTO config VALUES ('share_location_minimal_distance', '15');

INSERT INTO db_revision VALUES (1, 1, '2027-05-01 00:00:00');

INSERT INTO show_day VALUES ('2027-06-08');
INSERT INTO show_day VALUES ('2027-06-09');
INSERT INTO show_day VALUES ('2027-06-10');

INSERT INTO exhibithall VALUES (1, 'HALL-A', 'Hall A');
INSERT INTO exhibithall VALUES (2, 'HALL-B', 'Hall B');

INSERT INTO floorplan VALUES (1, 'hall_a', 'Hall A', 1, 0, 2000, 1200);
INSERT INTO floorplan VALUES (2, 'hall_b', 'Hall B', 2, 0, 1600, 1200);

INSERT INTO geozone VALUES (1, 'booth_a101', 'A101', 'hall_a', 'Booth', 200, 175, 'POLYGON((100 100, 300 100, 300 250, 100 250, 100 100))');
INSERT INTO geozone VALUES (2, 'booth_a102', 'A102', 'hall_a', 'Booth', 450, 175, 'POLYGON((350 100, 550 100, 550 250, 350 250, 350 100))');
INSERT INTO geozone VALUES (3, 'booth_a201', 'A201', 'hall_a', 'Booth', 200, 475, 'POLYGON((100 400, 300 400, 300 550, 100 550, 100 400))');
INSERT INTO geozone VALUES (4, 'booth_b101', 'B101', 'hall_b', 'Booth', 200, 175, 'POLYGON((100 100, 300 100, 300 250, 100 250, 100 100))');
INSERT INTO geozone VALUES (5, 'booth_b102', 'B102', 'hall_b', 'Booth', 450, 175, 'POLYGON((350 100, 550 100, 550 250, 350 250, 350 100))');
INSERT INTO geozone VALUES (6, 'room_auditorium', 'Auditorium', 'hall_a', 'Room', 1500, 600, 'POLYGON((1200 300, 1800 300, 1800 900, 1200 900, 1200 300))');
INSERT INTO geozone VALUES (7, 'room_workshop', 'Workshop Room', 'hall_b', 'Room', 1200, 600, 'POLYGON((1000 400, 1400 400, 1400 800, 1000 800, 1000 400))');
INSERT INTO geozone VALUES (8, 'poi_entrance', 'Main Entrance', 'hall_a', 'Poi', 1000, 1150, 'POLYGON((950 1100, 1050 1100, 1050 1200, 950 1200, 950 1100))');

INSERT INTO booth VALUES (1, 'A101', 'booth_a101', 'hall_a', 1, 1);
INSERT INTO booth VALUES (2, 'A102', 'booth_a102', 'hall_a', 1, 2);
INSERT INTO booth VALUES (3, 'A201', 'booth_a201', 'hall_a', 1, 3);
INSERT INTO booth VALUES (4, 'B101', 'booth_b101', 'hall_b', 2, 4);
INSERT INTO booth VALUES (5, 'B102', 'booth_b102', 'hall_b', 2, 5);

INSERT INTO exhibitor VALUES (1, 'EXH-1', 'Acme Robotics', 'Industrial robot arms and grippers.', 'https://acme-robotics.example', 'info@acme-robotics.example', '+31 10 000 0001', 1, NULL);
INSERT INTO exhibitor VALUES (2, 'EXH-2', 'Blue Harbor Logistics', 'Warehouse software and port logistics.', 'https://blueharbor.example', 'hello@blueharbor.example', '+31 10 000 0002', 0, NULL);
INSERT INTO exhibitor VALUES (3, 'EXH-3', 'Cobalt Sensors', 'Wireless sensors for factories.', 'https://cobalt-sensors.example', 'sales@cobalt-sensors.example', '+31 10 000 0003', 0, NULL);
INSERT INTO exhibitor VALUES (4, 'EXH-4', 'Delta Print Works', 'Large format printing on site.', 'https://deltaprint.example', 'print@deltaprint.example', '+31 10 000 0004', 0, NULL);
INSERT INTO exhibitor VALUES (5, 'EXH-5', 'Evergreen Energy', 'Solar roofs and storage for halls.', 'https://evergreen-energy.example', 'contact@evergreen-energy.example', '+31 10 000 0005', 1, NULL);

INSERT INTO exhibitor_booth VALUES (1, 1);
INSERT INTO exhibitor_booth VALUES (2, 2);
INSERT INTO exhibitor_booth VALUES (3, 3);
INSERT INTO exhibitor_booth VALUES (4, 4);
INSERT INTO exhibitor_booth VALUES (5, 5);
INSERT INTO exhibitor_booth VALUES (3, 4);

INSERT INTO session VALUES (1, 'SES-1', 'Opening Keynote', 'Keynote', 'The year ahead for smart factories.', '2027-06-08 09:30:00', '2027-06-08 10:30:00', 6, 0, 1, 0);
INSERT INTO session VALUES (2, 'SES-2', 'Robots on the Line', 'Robots', 'Case studies of robot cells in small plants.', '2027-06-08 11:00:00', '2027-06-08 12:00:00', 6, 0, 1, 0);
INSERT INTO session VALUES (3, 'SES-3', 'Hands-on Sensor Workshop', 'Sensor Lab', 'Wire up and read wireless sensors. Seats are limited.', '2027-06-09 14:00:00', '2027-06-09 16:00:00', 7, 1, 0, 1);
INSERT INTO session VALUES (4, 'SES-4', 'Energy for Big Halls', 'Energy', 'Solar and storage for event and factory halls.', '2027-06-10 10:00:00', '2027-06-10 11:00:00', 6, 0, 1, 0);

INSERT INTO speaker VALUES (1, 'SPK-1', 'Ada', 'Jansen', 'Dr.', 'Chief Engineer', 'Acme Robotics', 'Builds robot cells for twenty years.');
INSERT INTO speaker VALUES (2, 'SPK-2', 'Bram', 'de Vries', NULL, 'Product Lead', 'Cobalt Sensors', 'Designs low power sensor networks.');
INSERT INTO speaker VALUES (3, 'SPK-3', 'Chloe', 'Martin', NULL, 'Energy Consultant', 'Evergreen Energy', 'Plans solar roofs for large buildings.');

INSERT INTO session_speaker VALUES (1, 1);
INSERT INTO session_speaker VALUES (1, 3);
INSERT INTO session_speaker VALUES (2, 1);
INSERT INTO session_speaker VALUES (3, 2);
INSERT INTO session_speaker VALUES (4, 3);

INSERT INTO product VALUES (1, 'PRD-1', 'Gripper G2', 'Two finger gripper with force feedback.', 1, NULL);
INSERT INTO product VALUES (2, 'PRD-2', 'Arm R6', 'Six axis arm, 10 kg payload.', 1, NULL);
INSERT INTO product VALUES (3, 'PRD-3', 'Dock Planner', 'Plans truck docks by the minute.', 2, NULL);
INSERT INTO product VALUES (4, 'PRD-4', 'Vibration Tag', 'Battery powered vibration sensor.', 3, NULL);
INSERT INTO product VALUES (5, 'PRD-5', 'Roof Pack 50', '50 kWp solar kit with storage.', 5, NULL);

INSERT INTO deal VALUES (1, 'DEAL-1', 'Gripper G2 at show price', '15% off the Gripper G2 ordered at the booth.', 1, NULL);
INSERT INTO deal VALUES (2, 'DEAL-2', 'Free roof survey', 'A free solar roof survey for visitors of the show.', 5, NULL);

INSERT INTO category VALUES (1, 'CAT-1', 'Automation', 'exhibitor', NULL);
INSERT INTO category VALUES (2, 'CAT-2', 'Logistics', 'exhibitor', NULL);
INSERT INTO category VALUES (3, 'CAT-3', 'Energy', 'exhibitor', NULL);
INSERT INTO category VALUES (4, 'CAT-4', 'Keynotes', 'session', NULL);

INSERT INTO category_link VALUES (1, 'exhibitor', 1);
INSERT INTO category_link VALUES (1, 'exhibitor', 3);
INSERT INTO category_link VALUES (2, 'exhibitor', 2);
INSERT INTO category_link VALUES (2, 'exhibitor', 4);
INSERT INTO category_link VALUES (3, 'exhibitor', 5);
INSERT INTO category_link VALUES (4, 'session', 1);

INSERT INTO article VALUES (1, 'Welcome to Demo Expo 2027', 'Doors open at 9:00 every day.', 'Demo Expo team', '2027-06-01 08:00:00');
INSERT INTO article VALUES (2, 'Workshop seats', 'The sensor workshop needs a registration.', 'Demo Expo team', '2027-06-05 12:00:00');

INSERT INTO marker VALUES (1, 8, 'hall_a', 'Main Entrance', 'Doors and badge desk', 'info', NULL, 'info', 1, 'icon', 'POLYGON((1000 1150))');
INSERT INTO marker VALUES (2, 6, 'hall_a', 'Auditorium', 'Keynotes', 'info', NULL, 'info', 1, 'icon', 'POLYGON((1500 600))');

INSERT INTO beacon_notification VALUES (1, 'poi_entrance', 'openPage/notifications', 'Welcome to Demo Expo 2027!', '2026-01-01 08:00:00', '2027-06-10 18:00:00', 1);

-- pixels: x = (longitude - 4.48) * 1e6, y = (51.9 - latitude) * 1e6 (about 9 pixels a metre); Hall B is upstairs.
INSERT INTO polestar_config VALUES ('hall_a', 0, 100000, -1000000, 1000000, 0, -9669967.5, 51900000, 1200, 2000, 9, 0);
INSERT INTO polestar_config VALUES ('hall_b', 5, 100000, -1000000, 1000000, 0, -9669967.5, 51900000, 1200, 1600, 9, 0);

INSERT INTO app_translation VALUES ('session.registrationRequired.alert.title', 'Registration required');
INSERT INTO app_translation VALUES ('session.registrationRequired.alert.message', 'This session needs a registration. Register at the desk before adding it to your agenda.');
INSERT INTO app_translation VALUES ('session.registrationRequired.alert.button.title', 'OK');

INSERT INTO file_resource VALUES (1, 'splash_demoexpo.png', 'd3m0', NULL, 540, 960, NULL);
INSERT INTO splashscreen VALUES (1, 'splash_demoexpo.png', 300, 1, 100, 0);

INSERT INTO qr_code VALUES (1, 'LB-1001', 'openPage/scanHistory');

-- Promotions: one full-page ad (exhibitor Acme, on the products list and Acme's page; 3 s before it moves on),
-- two home banners; ids apart from the splash screens', which share the image query.
INSERT INTO promo_slot VALUES (1, 'full_page_ad_products', NULL, 100);
INSERT INTO promo_slot VALUES (2, 'banner_home', NULL, 100);
INSERT INTO purchased_promo VALUES (101, 1, 1, 100, 'openPage/exhibitorsMenu', 3000);
INSERT INTO purchased_promo VALUES (102, 2, 2, 100, 'openPage/exhibitorsMenu', 0);
INSERT INTO purchased_promo VALUES (103, 2, 3, 100, NULL, 0);
INSERT INTO file_resource VALUES (2, 'fpa_acme_360.png', 'fpa-acme-360', NULL, 360, 640, 'portrait');
INSERT INTO file_resource VALUES (3, 'fpa_acme_720.png', 'fpa-acme-720', NULL, 720, 1280, 'portrait');
INSERT INTO file_resource VALUES (4, 'banner_harbor_320.png', 'banner-harbor-320', NULL, 320, 64, 'portrait');
INSERT INTO file_resource VALUES (5, 'banner_harbor_640.png', 'banner-harbor-640', NULL, 640, 128, 'portrait');
INSERT INTO file_resource VALUES (6, 'banner_cobalt_320.png', 'banner-cobalt-320', NULL, 320, 64, 'portrait');
INSERT INTO file_resource VALUES (7, 'banner_cobalt_640.png', 'banner-cobalt-640', NULL, 640, 128, 'portrait');
INSERT INTO purchased_promo_image VALUES (1, 101, 2, 360, 640, 'portrait');
INSERT INTO purchased_promo_image VALUES (2, 101, 3, 720, 1280, 'portrait');
INSERT INTO purchased_promo_image VALUES (3, 102, 4, 320, 64, 'portrait');
INSERT INTO purchased_promo_image VALUES (4, 102, 5, 640, 128, 'portrait');
INSERT INTO purchased_promo_image VALUES (5, 103, 6, 320, 64, 'portrait');
INSERT INTO purchased_promo_image VALUES (6, 103, 7, 640, 128, 'portrait');

-- Handouts of exhibitors (page handoutDetail, smart action handoutdetail/<id>) and the show's specials
-- (page showSpecialDetail, smart action showspecialdetail/<id>).
CREATE TABLE handout (
    id INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    exhibitor_id INTEGER REFERENCES exhibitor (id)
);
CREATE TABLE show_special (
    id INTEGER PRIMARY KEY,
    title TEXT NOT NULL
);
INSERT INTO handout VALUES (1, 'Gripper G2 data sheet', 1);
INSERT INTO show_special VALUES (1, 'Robotics Arena: live demonstrations in Hall A');
