-- Stand-in data: the app's local database, as the service hands it out (written for this project).
CREATE TABLE dashboard (image TEXT, blurred_image TEXT);
INSERT INTO dashboard VALUES ('dashboard_background.png', 'dashboard_background_blurred.png');

CREATE TABLE resources (id TEXT PRIMARY KEY, name TEXT, image TEXT, website TEXT, phone TEXT, email TEXT, content TEXT);
INSERT INTO resources VALUES ('1', 'Family Assistance Center', 'resource_assistance.png', 'www.example.org/assistance', '18005550100', 'help@example.org', '<p>Help for families after a disaster: housing, finances and counselling.</p>');
INSERT INTO resources VALUES ('2', 'Shelter Locator', 'resource_shelter.png', 'www.example.org/shelters', '', NULL, '<p>Find an open shelter near you.</p>');
INSERT INTO resources VALUES ('3', 'Weather Alerts', 'resource_weather.png', NULL, '18005550199', '', '<p>Local weather warnings.</p>');

CREATE TABLE main_checklists (title TEXT, html TEXT, sort INTEGER);
INSERT INTO main_checklists VALUES ('Emergency Kit', NULL, 1);
INSERT INTO main_checklists VALUES ('Evacuation Plan', '<h3>Evacuation Plan</h3><p>Know two ways out of your home and where your family meets.</p>', 2);

CREATE TABLE checklist_items (checklist TEXT, category TEXT, id TEXT, label TEXT, description TEXT, link TEXT, sort INTEGER);
INSERT INTO checklist_items VALUES ('Emergency Kit', 'Water', 'kit_water_1', 'One gallon of water per person per day', 'Store at least a three-day supply.', NULL, 1);
INSERT INTO checklist_items VALUES ('Emergency Kit', 'Water', 'kit_water_2', 'Water purification tablets', NULL, NULL, 2);
INSERT INTO checklist_items VALUES ('Emergency Kit', 'Food', 'kit_food_1', 'Non-perishable food', '', NULL, 3);
INSERT INTO checklist_items VALUES ('Emergency Kit', 'Food', 'kit_food_2', 'Manual can opener', NULL, NULL, 4);
INSERT INTO checklist_items VALUES ('Emergency Kit', 'Food', 'kit_custom', 'Build a custom kit', NULL, 'https://www.example.org/kit', 5);

CREATE TABLE prepare (id INTEGER PRIMARY KEY, label TEXT, html TEXT, image TEXT);
INSERT INTO prepare VALUES (1, 'Before', '<p>Make a plan and build a kit before a disaster strikes.</p>', 'prepare_before.png');
INSERT INTO prepare VALUES (2, 'During', '<p>Follow the instructions of local authorities.</p>', 'prepare_during.png');
INSERT INTO prepare VALUES (3, 'After', '<p>Report your status and check on your family.</p>', 'prepare_after.png');

CREATE TABLE installations (id TEXT, description TEXT, sort INTEGER);
INSERT INTO installations VALUES ('', 'Select an installation', 0);
INSERT INTO installations VALUES ('ALPHA', 'Naval Station Alpha', 1);
INSERT INTO installations VALUES ('BRAVO', 'Naval Air Station Bravo', 2);

CREATE TABLE nfaas (title TEXT, content TEXT);
INSERT INTO nfaas VALUES ('About NFAAS', '<body style="color:#ffffff"><h3>Family accountability</h3><p>After a disaster, report your status and your needs so that help reaches you.</p><img src="http://www.content-host.example/_uploads/images/report.png" /></body>');
