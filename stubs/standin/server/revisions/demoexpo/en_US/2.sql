-- Revision 2 of the demoexpo show database (one statement a line): one exhibitor more.
INSERT INTO exhibitor VALUES (6, 'EXH-6', 'Fjord Cold Chain', 'Refrigerated containers and tracking.', 'https://fjord-coldchain.example', 'info@fjord-coldchain.example', '+31 10 000 0006', 0, NULL);
INSERT INTO exhibitor_booth VALUES (6, 5);
INSERT INTO db_revision VALUES (2, 1, '2027-05-15 00:00:00');
