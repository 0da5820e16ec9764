// NOF News Ticker: scrolls each ticker of the page as the editor's preview does,
// a pixel a step, with a pause of the wait seconds where a quote starts.
function hlStep(ticker) {
  var pause = ticker.starts.indexOf(ticker.position) >= 0;
  ticker.position = (ticker.position + 1) % ticker.length;
  ticker.strip.style[ticker.up ? "top" : "left"] = -ticker.position + "px";
  setTimeout(function () { hlStep(ticker); }, pause ? ticker.wait : ticker.delay);
}

window.addEventListener("load", function () {
  var boxes = document.querySelectorAll("div.headline");
  for (var i = 0; i < boxes.length; i++) {
    if (!boxes[i].hlStarted) {
      boxes[i].hlStarted = true;
      hlStep(hlSetup(boxes[i]));
    }
  }
});
