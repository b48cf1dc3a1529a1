-- Show database of "demoexpo2026": the rows of demoexpo's (see ../../../base), then these changes.
UPDATE edition SET code = 'demoexpo2026', name = 'Demo Expo 2026', shortname = 'Demo Expo 2026', startdate = '2026-06-09', enddate = '2026-06-11';
DELETE FROM exhibitor_booth WHERE exhibitor_id = 5;
DELETE FROM exhibitor WHERE id = 5;
