// mobile server stand-in content
var tcclibs = "stand-in script";
