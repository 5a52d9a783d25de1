// One call of each module. Run it with the README's start command.
jimport("java.lang.System.out.println");

import("dateutils.*");
println("dateutils: " + dateFormat(nextMonth(new Date(2010, 11, 15)), "yyyy-MM-dd"));

import("wiky.*");
println("wiky: " + wiky.process("== Notes ==\n# '''bold''' point\n# see [[Main Page]]"));

import("sqlbase.*");
createJSONTable("example");
putJSON("example", "greeting", {text: "hello", count: 2});
println("sqlbase: " + JSON.stringify(getJSON("example", "greeting")));

import("jsutils.*");
println("jsutils: " + toISOString(new Date(parseDate("2010-03-05T10:30+02:00"))));

import("yuicompressor");
println("yuicompressor: " + yuicompressor.compressJS("function add(first, second) { return first + second; }"));
println("yuicompressor: " + yuicompressor.compressCSS("p {\n  margin: 0px;\n  color: red;\n}"));
