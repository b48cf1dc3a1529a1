-- The French show database: the en_US rows (read by sqlite3 from the repository root, as build/edition.sh runs).
.read src/main/edition/demoexpo/main/sqlite/en_US/show.sql
