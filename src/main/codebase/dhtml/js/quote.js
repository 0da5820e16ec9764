// NOF News Ticker: where each quote starts along the scrolling direction, and last
// the length of all quotes with their spacing and the end space.
function hlQuoteStarts(strip, up) {
  var starts = [], quotes = strip.children, length = 0;
  for (var i = 0; i < quotes.length; i++) {
    var style = getComputedStyle(quotes[i]);
    starts.push(length);
    length += up ? quotes[i].offsetHeight + parseInt(style.marginBottom)
                 : quotes[i].offsetWidth + parseInt(style.marginRight);
  }
  starts.push(length);
  return starts;
}
