CREATE TABLE product (Code TEXT, image TEXT, imags TEXT, thumbnail TEXT, Name1 TEXT, Name2 TEXT, Name3 TEXT,
  UnitPrice1 REAL, UnitPrice2 REAL, UnitPrice3 REAL, UnitPrice4 REAL, UnitPrice5 REAL, Sequence INTEGER,
  AvailableSizes TEXT, Size1 TEXT, Size2 TEXT, Size3 TEXT, Size4 TEXT, Size5 TEXT, IsPizza INTEGER,
  IsHalfPizza INTEGER, IsGroupMenu INTEGER, IsPackage INTEGER, IsRecommended INTEGER, RecommendedOrdering INTEGER,
  TypeCode TEXT, isMyLove INTEGER DEFAULT 0);
CREATE TABLE product_type (TypeCode TEXT, TypeName1 TEXT, TypeName2 TEXT, TypeName3 TEXT, Sequence INTEGER,
  DepartmentCode TEXT, image TEXT, thumbnail TEXT);
CREATE TABLE cart (id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, status INTEGER, order_type INTEGER, receipt TEXT,
  remaining TEXT, status_name TEXT, address_info TEXT, total_amount TEXT);
CREATE TABLE cart_detail (id INTEGER PRIMARY KEY AUTOINCREMENT, cart_id INTEGER, cart_detail_id INTEGER DEFAULT 0,
  item_id TEXT, item_type TEXT, size TEXT, price REAL, qty INTEGER, amount REAL, id_tmp INTEGER);
CREATE TABLE order_history (id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, status INTEGER, detail TEXT, amount TEXT,
  order_type INTEGER, receipt TEXT, remaining TEXT, status_name TEXT, address_info TEXT);
CREATE TABLE option (id INTEGER PRIMARY KEY, name TEXT, value TEXT);
CREATE TABLE address (id INTEGER PRIMARY KEY, address_name TEXT, address_no TEXT, street_number TEXT,
  village_name TEXT, room_number TEXT, floor_number TEXT, landmark TEXT, address_area_name TEXT,
  address_area_id TEXT, address_type_id TEXT, user_id INTEGER, province_name TEXT);
CREATE TABLE address_type (id INTEGER PRIMARY KEY, name TEXT, type INTEGER);
CREATE TABLE address_area (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE outlet (id INTEGER PRIMARY KEY, name TEXT, name1 TEXT, address TEXT, telephone TEXT, open_time TEXT,
  close_time TEXT, image TEXT, latitude REAL, longitude REAL);
CREATE TABLE user_profile (id INTEGER PRIMARY KEY, name TEXT, phone TEXT, gender TEXT, birthday TEXT, position TEXT,
  workplace TEXT, nationality TEXT, image TEXT);
CREATE TABLE sauce (id INTEGER PRIMARY KEY, Name1 TEXT, Name2 TEXT, thumbnail TEXT, ordering INTEGER);
CREATE TABLE pizza_topping (CrustCode TEXT, ToppingCode TEXT);
CREATE TABLE pizza_ingredient (id INTEGER PRIMARY KEY, Code TEXT, Name1 TEXT, Name2 TEXT, Name3 TEXT, Thumbnail TEXT,
  Image TEXT, UnitPrice1 REAL, UnitPrice2 REAL, UnitPrice3 REAL, UnitPrice4 REAL, UnitPrice5 REAL,
  ProductCode TEXT, GroupNumber INTEGER);
CREATE TABLE package_level (id INTEGER PRIMARY KEY, packagecode TEXT, level INTEGER, choosequantity INTEGER,
  mustchoose INTEGER, autoappend INTEGER, baseproductcode TEXT, baseproductsizeindex TEXT);
CREATE TABLE package_list (id INTEGER PRIMARY KEY, PackageCode TEXT, PackageLevel INTEGER, Info TEXT, Info2 TEXT,
  ChooseQuantity INTEGER, MustChoose INTEGER, AutoAppend INTEGER, BaseProductCode TEXT, BaseProductSizeIndex TEXT);
CREATE TABLE package_item (id INTEGER PRIMARY KEY, PackageListId INTEGER, PackageCode TEXT, PackageLevel INTEGER,
  ProductCode TEXT, ProductSizeIndex TEXT);
CREATE TABLE modifyitem (id INTEGER PRIMARY KEY, Code TEXT, Name1 TEXT, Name2 TEXT, Name3 TEXT, GroupCode TEXT,
  GroupName1 TEXT, GroupName2 TEXT, GroupName3 TEXT, UnitPrice1 REAL, UnitPrice2 REAL, UnitPrice3 REAL,
  UnitPrice4 REAL, UnitPrice5 REAL, ProductTypeCode TEXT, ProductCode TEXT);
CREATE TABLE modifytype (id INTEGER PRIMARY KEY, Code TEXT, Name1 TEXT, Name2 TEXT, Name3 TEXT, GroupCode TEXT,
  GroupName1 TEXT, GroupName2 TEXT, GroupName3 TEXT, UnitPrice1 REAL, UnitPrice2 REAL, UnitPrice3 REAL,
  UnitPrice4 REAL, UnitPrice5 REAL, ProductTypeCode TEXT, ProductCode TEXT);
CREATE TABLE pizza_ordered (id INTEGER PRIMARY KEY, topping_code TEXT, crust_code TEXT, size_name TEXT,
  size_price REAL, size_index INTEGER, size_column TEXT, sauce_id INTEGER, left_pan_topping_id INTEGER,
  left_pan_sauce_id INTEGER, quantity INTEGER, left_pan_incredient_ids TEXT, defult_price REAL, pan_type INTEGER);
