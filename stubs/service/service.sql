-- Stand-in data: what the service itself keeps, and what clients send it (written for this project).
CREATE TABLE data_date (date TEXT);
INSERT INTO data_date VALUES ('2026-12-01');

CREATE TABLE categories (id TEXT PRIMARY KEY, installation TEXT, title TEXT, sort INTEGER);
INSERT INTO categories VALUES ('1', 'Naval Station Alpha', 'Base Alerts', 1);
INSERT INTO categories VALUES ('2', 'Naval Station Alpha', 'Weather', 2);
INSERT INTO categories VALUES ('3', 'Naval Air Station Bravo', 'Base Alerts', 1);

CREATE TABLE announcements (id TEXT PRIMARY KEY, category_id TEXT, title TEXT, short_description TEXT, created_on TEXT, link TEXT, description TEXT);
INSERT INTO announcements VALUES ('101', '1', 'Gate 3 closed', 'Gate 3 is closed for repairs.', '2026-12-10', NULL, '<p>Gate 3 is closed until Friday. Use Gate 1.</p>');
INSERT INTO announcements VALUES ('102', '1', 'Family readiness brief', 'The slides are online.', '2026-12-09', 'https://www.example.org/Brief', NULL);
INSERT INTO announcements VALUES ('103', '2', 'Storm watch', 'A winter storm is expected.', '2026-12-11', '<p>Stay indoors tonight.</p>', NULL);
INSERT INTO announcements VALUES ('201', '3', 'Runway work', 'Expect noise at night.', '2026-12-08', NULL, '<p>Night runway work this week.</p>');

CREATE TABLE locations (id TEXT PRIMARY KEY, title TEXT, category TEXT, latitude REAL, longitude REAL);
INSERT INTO locations VALUES ('L1', 'Fleet and Family Support Center Alpha', 'FFSC', 36.95, -76.31);
INSERT INTO locations VALUES ('L2', 'Army Community Service', 'Army', 45.00, -93.30);
INSERT INTO locations VALUES ('L3', 'Marine Family Center', 'Marine', 34.60, -77.30);
INSERT INTO locations VALUES ('L4', 'Coast Guard Work-Life Office', 'Coast Guard', 41.40, -71.40);
INSERT INTO locations VALUES ('L5', 'Airman and Family Readiness Center', 'Air Force', 44.88, -93.20);

CREATE TABLE rss (feed TEXT, title TEXT, link TEXT, external TEXT);
INSERT INTO rss VALUES ('news', 'Preparedness month', 'https://www.example.org/news/1', 'true');
INSERT INTO rss VALUES ('news', 'Kit checklist updated', 'news/2', 'false');

CREATE TABLE registrations (token TEXT PRIMARY KEY, installation TEXT, device_name TEXT, enabled TEXT);
CREATE TABLE subscriptions (token TEXT, category TEXT, action TEXT, PRIMARY KEY (token, category));
CREATE TABLE contact_messages (name TEXT, email TEXT, subject TEXT, comments TEXT);
