// Stub pages: each named JsBridge handler shows the data the app hands it. Data of the form
// {url:"...",token:"..."} names a server call the page makes itself; its reply is shown too.
function talos(names) {
  function show(title, text) {
    var pre = document.createElement('pre');
    pre.textContent = title + ': ' + text;
    document.body.appendChild(pre);
  }
  function register(bridge) {
    names.forEach(function (name) {
      bridge.registerHandler(name, function (data, cb) {
        show(name, data);
        var url = /url\s*:\s*"([^"]*)"/.exec(data || ''), token = /token\s*:\s*"([^"]*)"/.exec(data || '');
        if (url) fetch('/' + url[1], {headers: {Authorization: token ? token[1] : ''}})
          .then(function (r) { return r.text(); }).then(function (t) { show(url[1], t); });
        if (cb) cb(name + ' ok');
      });
    });
  }
  if (window.WebViewJavascriptBridge) register(window.WebViewJavascriptBridge);
  else document.addEventListener('WebViewJavascriptBridgeReady', function () { register(window.WebViewJavascriptBridge); }, false);
}
