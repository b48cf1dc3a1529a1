-- Revision 2 of the demoexpo show database (one statement a line): one exhibitor more, and its home banner, whose
-- images only the server holds (images.txt beside this folder).
INSERT INTO exhibitor VALUES (6, 'EXH-6', 'Fjord Cold Chain', 'Refrigerated containers and tracking.', 'https://fjord-coldchain.example', 'info@fjord-coldchain.example', '+31 10 000 0006', 0, NULL);
INSERT INTO exhibitor_booth VALUES (6, 5);
INSERT INTO purchased_promo VALUES (104, 2, 6, 100, 'exhibitordetail/6', 0);
INSERT INTO file_resource VALUES (8, 'banner_fjord_320.png', 'banner-fjord-320', NULL, 320, 64, 'portrait');
INSERT INTO file_resource VALUES (9, 'banner_fjord_640.png', 'banner-fjord-640', NULL, 640, 128, 'portrait');
INSERT INTO purchased_promo_image VALUES (7, 104, 8, 320, 64, 'portrait');
INSERT INTO purchased_promo_image VALUES (8, 104, 9, 640, 128, 'portrait');
INSERT INTO db_revision VALUES (2, 1, '2027-05-15 00:00:00');
