// Stub pages: the app's BridgeWebView calls bridgeCall(name, data); each page names the handlers it
// takes and shows the data it gets. Data of the form {url:"...",token:"..."} names a server call the
// page makes itself; its reply is shown too.
function talos(names) {
  function show(title, text) {
    var pre = document.createElement('pre');
    pre.textContent = title + ': ' + text;
    document.body.appendChild(pre);
  }
  window.bridgeCall = function (name, data) {
    if (names.indexOf(name) < 0) return null;
    show(name, data);
    var url = /url\s*:\s*"([^"]*)"/.exec(data || ''), token = /token\s*:\s*"([^"]*)"/.exec(data || '');
    if (url) fetch('/' + url[1], {headers: {Authorization: token ? token[1] : ''}})
      .then(function (r) { return r.text(); }).then(function (t) { show(url[1], t); });
    return name + ' ok';
  };
}
