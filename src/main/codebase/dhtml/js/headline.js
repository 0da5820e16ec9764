// NOF News Ticker: sets up a ticker of the page from the settings in its attributes.
// The quotes get their spacing, the last one the end space, and a second copy of them
// follows, so that the ticker wraps round.
function hlSetup(box) {
  var strip = box.firstChild, quotes = strip.children, count = quotes.length;
  var up = box.getAttribute("data-direction") == "up", i;
  for (i = 0; i < count; i++)
    quotes[i].style[up ? "marginBottom" : "marginRight"] =
      box.getAttribute(i == count - 1 ? "data-gap" : "data-spacing") + "px";
  var starts = hlQuoteStarts(strip, up);
  for (i = 0; i < count; i++)
    strip.appendChild(quotes[i].cloneNode(true));
  return { strip: strip, up: up, starts: starts, length: starts.pop(), position: 0,
    delay: Math.max(1, Math.pow(10 - box.getAttribute("data-speed") + 1, 2)),
    wait: box.getAttribute("data-wait") * 1000 };
}
