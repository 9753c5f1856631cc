'use strict';
// Business card editor page. Talks to the app through the "Krapes" bridge (every call guarded, so the
// page also opens in a plain browser) and takes the app's answers in
// window.angularComponentRef.component.handleResponse(type, payload).

var $ = function (id) { return document.getElementById(id); };
var query = new URLSearchParams(location.search);
var W = 1050, H = 600, doc, cur = 'front', sel = -1, scale = 1, drag = null, target = '';
var profileMode = query.get('showProfile') === 'Y';
var FONTS = ['sans-serif', 'serif', 'monospace', 'cursive'];
var profile = JSON.parse(localStorage.getItem('bcProfile') || '{}');
var lang = (window.Krapes && Krapes.getLanguage()) || navigator.language;

// Gives a bare name a value, should an answer send the error marker of readTemplate unquoted.
window.error = 'error';

function side(bg) { return { bg: bg, bgImg: '', items: [] }; }
function blank(logo) {
  return { v: 1, logo: !!logo, premium: false, sides: logo ? { front: side('') } : { front: side('#ffffff'), back: side('#ffffff') } };
}
function curSide() { return doc.sides[cur]; }
function obj(p) { return typeof p === 'string' ? JSON.parse(p) : p; }
function say(t) {
  var m = $('msg');
  m.textContent = t;
  m.className = 'on';
  clearTimeout(say.t);
  say.t = setTimeout(function () { m.className = ''; }, 3000);
}

// Paths from the app: absolute file paths, asset:// names, URLs, or names relative to the asset root.
function toUrl(p) {
  p = String(p || '');
  if (/^asset:\/\//.test(p)) return 'file:///android_asset/' + p.slice(8);
  if (/^[a-z][a-z0-9+.-]*:/i.test(p)) return p;
  if (p.charAt(0) === '/') return 'file://' + p;
  return new URL('../' + p, location.href).href;
}
// A saved logo is a content file <dir>/<name> with its picture at <dir>/image/<name>.png.
function logoPng(p) { return /\.(png|jpe?g|webp|gif|svg)$/i.test(p) ? p : String(p).replace(/\/([^\/]*)$/, '/image/$1.png'); }

function getText(u, ok, no) {
  var x = new XMLHttpRequest();
  x.onload = function () { (x.status === 200 || x.status === 0) && x.responseText ? ok(x.responseText) : no(); };
  x.onerror = no;
  try { x.open('GET', u); x.send(); } catch (e) { no(); }
}

function fam(f) { return FONTS.indexOf(f) >= 0 ? f : '"' + f + '", sans-serif'; }
function font(it) { return (it.i ? 'italic ' : '') + (it.b ? 'bold ' : '') + it.size + 'px ' + fam(it.font); }

// ---- the card on screen ----
function build(el, s, live) {
  el.innerHTML = '';
  el.style.width = W + 'px';
  el.style.height = H + 'px';
  el.style.backgroundColor = s.bg || 'transparent';
  el.style.backgroundImage = s.bgImg ? 'url("' + s.bgImg.replace(/"/g, '%22') + '")' : '';
  s.items.forEach(function (it, i) {
    var e = document.createElement(it.t === 'img' ? 'img' : 'div');
    e.className = 'it' + (live && i === sel ? ' sel' : '');
    e.dataset.i = i;
    e.style.cssText = 'left:' + it.x + 'px;top:' + it.y + 'px;' + (it.t === 'img' ? 'width:' + it.w + 'px;height:' + it.h + 'px' :
      'font:' + font(it) + ';line-height:1.2;color:' + it.color + ';text-align:' + it.align);
    if (it.t === 'img') { e.src = it.src; e.draggable = false; } else e.textContent = it.text;
    el.appendChild(e);
  });
}

function fit() {
  scale = Math.min(1, ($('stage').clientWidth - 8) / W);
  $('card').style.transform = 'scale(' + scale + ')';
  $('stage').style.height = Math.ceil(H * scale) + 8 + 'px';
}

function tools() {
  var it = curSide().items[sel], t = it && it.t === 'text';
  $('hint').hidden = !!it;
  $('ttools').hidden = !t;
  $('itools').hidden = !it || t;
  $('ctools').hidden = !it;
  if (t) {
    $('tText').value = it.text;
    $('tSize').value = it.size;
    $('tColor').value = it.color;
    $('tFont').value = it.font;
    $('tB').checked = it.b;
    $('tI').checked = it.i;
    $('tAlign').value = it.align;
  }
  $('bgColor').value = curSide().bg || '#ffffff';
}

function draw() {
  build($('card'), curSide(), true);
  fit();
  tools();
  $('front').className = cur === 'front' ? 'cardonly on' : 'cardonly';
  $('back').className = cur === 'back' ? 'cardonly on' : 'cardonly';
  $('mode').textContent = doc.logo ? 'Logo' : 'Card';
  document.body.classList.toggle('logo', doc.logo);
}

function setDoc(d) {
  doc = d;
  cur = 'front';
  sel = -1;
  W = doc.logo ? 600 : 1050;
  draw();
}

function addText(text, x, y, size, extra) {
  var it = Object.assign({ t: 'text', text: text, x: x, y: y, size: size, color: '#222222', font: 'sans-serif', b: false, i: false, align: 'left' }, extra);
  curSide().items.push(it);
  sel = curSide().items.length - 1;
  draw();
  return it;
}

function loadImg(src) {
  return new Promise(function (r) {
    if (!src) return r(null);
    var i = new Image();
    i.onload = function () { r(i); };
    i.onerror = function () { r(null); };
    i.src = src;
  });
}

function addImage(src, bg) {
  src = toUrl(src);
  if (bg) { curSide().bgImg = src; return draw(); }
  loadImg(src).then(function (im) {
    if (!im) return say('The image could not be loaded');
    var w = im.naturalWidth || 200, h = im.naturalHeight || 200, f = 260 / Math.max(w, h);
    w = Math.round(w * f);
    h = Math.round(h * f);
    curSide().items.push({ t: 'img', src: src, x: Math.round((W - w) / 2), y: Math.round((H - h) / 2), w: w, h: h });
    sel = curSide().items.length - 1;
    draw();
  });
}

function pick(t, bar) {
  target = t;
  $('pickFor').textContent = t === 'bg' ? 'background' : 'card';
  $('pick').hidden = !bar;
  $('file').value = '';
  $('file').click();
}

// ---- loading designs and templates ----
function norm(o) {
  var d = blank(o.logo);
  for (var n in d.sides) if (o.sides[n]) d.sides[n] = Object.assign(d.sides[n], o.sides[n]);
  d.premium = !!o.premium;
  return d;
}

function applyContent(c) {
  try {
    var o = obj(c);
    if (!o || !o.sides) throw new Error('not a design');
    setDoc(norm(o));
    return true;
  } catch (e) {
    say('The design could not be opened');
  }
}

// A template side is either one of our JSON sides or a picture used as the background.
function loadInto(n, url) {
  if (!url) return;
  url = toUrl(url);
  if (!/\.json([?#]|$)/i.test(url)) { doc.sides[n].bgImg = url; return draw(); }
  getText(url, function (t) {
    try {
      var o = JSON.parse(t), s = o.items ? o : o.sides && (o.sides[n] || o.sides.front);
      doc.sides[n] = Object.assign(side('#ffffff'), s);
      draw();
    } catch (e) { say('The template could not be read'); }
  }, function () { say('The template could not be found'); });
}

// ---- rendering to images / PDF ----
function drawText(g, it) {
  var ls = it.text.split('\n'), lh = it.size * 1.2;
  g.font = font(it);
  g.fillStyle = it.color;
  g.textBaseline = 'top';
  var ws = ls.map(function (l) { return g.measureText(l).width; }), mw = Math.max.apply(null, ws.concat(0));
  ls.forEach(function (l, n) {
    var dx = it.align === 'center' ? (mw - ws[n]) / 2 : it.align === 'right' ? mw - ws[n] : 0;
    g.fillText(l, it.x + dx, it.y + n * lh + (lh - it.size) / 2);
  });
}

function render(n, type, quality) {
  var s = doc.sides[n], c = document.createElement('canvas'), g = c.getContext('2d');
  var imgs = s.items.filter(function (i) { return i.t === 'img'; }).map(function (i) { return loadImg(i.src); });
  var fonts = s.items.filter(function (i) { return i.t === 'text'; }).map(function (i) {
    return document.fonts ? document.fonts.load(font(i)).catch(function () {}) : 0;
  });
  c.width = W;
  c.height = H;
  return Promise.all([loadImg(s.bgImg)].concat(imgs, fonts)).then(function (r) {
    if (type) { g.fillStyle = '#ffffff'; g.fillRect(0, 0, W, H); }
    if (s.bg) { g.fillStyle = s.bg; g.fillRect(0, 0, W, H); }
    var b = r[0], k = 1;
    if (b) {
      var bw = b.naturalWidth || W, bh = b.naturalHeight || H, f = Math.max(W / bw, H / bh);
      g.drawImage(b, (W - bw * f) / 2, (H - bh * f) / 2, bw * f, bh * f);
    }
    s.items.forEach(function (it) {
      if (it.t !== 'img') return drawText(g, it);
      var im = r[k++];
      if (im) g.drawImage(im, it.x, it.y, it.w, it.h);
    });
    return c.toDataURL(type || 'image/png', quality);
  });
}

// A minimal PDF: one page per side, each showing the side as a JPEG (DCTDecode), 300 dpi.
function pdfOf(jpegs) {
  var pw = W * 72 / 300, ph = H * 72 / 300, o = [], kids = [];
  jpegs.forEach(function (u, i) { kids.push((3 + i * 3) + ' 0 R'); });
  o.push('<< /Type /Catalog /Pages 2 0 R >>');
  o.push('<< /Type /Pages /Kids [' + kids.join(' ') + '] /Count ' + jpegs.length + ' >>');
  jpegs.forEach(function (u, i) {
    var img = atob(u.split(',')[1]), c = 'q ' + pw + ' 0 0 ' + ph + ' 0 0 cm /Im0 Do Q', b = 3 + i * 3;
    o.push('<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ' + pw + ' ' + ph + '] /Resources << /XObject << /Im0 ' +
      (b + 2) + ' 0 R >> >> /Contents ' + (b + 1) + ' 0 R >>');
    o.push('<< /Length ' + c.length + ' >>\nstream\n' + c + '\nendstream');
    o.push('<< /Type /XObject /Subtype /Image /Width ' + W + ' /Height ' + H +
      ' /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length ' + img.length + ' >>\nstream\n' + img + '\nendstream');
  });
  var s = '%PDF-1.4\n%\xe2\xe3\xcf\xd3\n', x = [];
  o.forEach(function (b, i) { x.push(s.length); s += (i + 1) + ' 0 obj\n' + b + '\nendobj\n'; });
  var start = s.length;
  s += 'xref\n0 ' + (o.length + 1) + '\n0000000000 65535 f \n' +
    x.map(function (v) { return ('000000000' + v).slice(-10) + ' 00000 n \n'; }).join('') +
    'trailer\n<< /Size ' + (o.length + 1) + ' /Root 1 0 R >>\nstartxref\n' + start + '\n%%EOF\n';
  return s;
}

function fname() { return ($('name').value.trim() || 'card').replace(/[^\w-]+/g, '_') + '_' + Date.now(); }
function dl(u, f) {
  var a = document.createElement('a');
  a.href = u;
  a.download = f;
  document.body.appendChild(a);
  a.click();
  a.remove();
}
function failed(e) { say('The card could not be drawn: ' + e.message); }

// A premium template stays locked for downloads until the app reports the user premium.
function locked() {
  if (!doc.premium || (window.Krapes && Krapes.isPremium())) return false;
  say('This template needs premium');
  window.Krapes && Krapes.purchasePremium();
  return true;
}

function premiumUi() {
  var pr = window.Krapes && Krapes.isPremium(), cost = window.Krapes && Krapes.getPremiumCost();
  $('premium').hidden = !!pr;
  $('premium').textContent = 'Premium' + (cost ? ' (' + cost + ')' : '');
  $('rate').hidden = !!(window.Krapes && Krapes.isRated());
}

function purchased(status) {
  say(['', 'Thank you, premium is active', 'Purchase cancelled', 'Purchase failed', 'You already own premium',
    'The store is not ready'][status] || 'Purchase: ' + status);
  premiumUi();
}

function refreshFonts() {
  var my = [];
  if (window.Krapes) {
    try { my = JSON.parse(Krapes.getMyFonts() || '[]'); } catch (e) { my = []; }
    var css = Krapes.getMyFontCssUrl();
    if (css) $('myfonts').href = toUrl(css) + '?t=' + Date.now();
  }
  $('tFont').innerHTML = '';
  FONTS.concat(my).forEach(function (f) {
    var o = document.createElement('option');
    o.value = o.textContent = f;
    $('tFont').appendChild(o);
  });
  tools();
}

// ---- profile ----
function fillProfile() {
  var s = doc.sides.front, x = profile.logo ? 320 : 60, y = 330, keep = cur;
  cur = 'front';
  s.items = s.items.filter(function (i) { return !i.p; });
  if (profile.logo) {
    var f = 220 / Math.max(profile.lw, profile.lh);
    s.items.push({ t: 'img', src: profile.logo, x: 60, y: 60, w: Math.round(profile.lw * f), h: Math.round(profile.lh * f), p: 1 });
  }
  if (profile.name) addText(profile.name, x, 70, 60, { b: true, p: 1 });
  if (profile.title) addText(profile.title, x, 150, 34, { p: 1 });
  if (profile.company) addText(profile.company, x, 200, 40, { b: true, p: 1 });
  ['phone', 'email', 'web', 'address'].forEach(function (f) {
    if (profile[f]) { addText(profile[f], x, y, 30, { p: 1 }); y += 48; }
  });
  cur = keep;
  sel = -1;
  draw();
}

function profileLogo(src) {
  loadImg(src).then(function (im) {
    if (!im) return say('The image could not be loaded');
    profile.logo = src;
    profile.lw = im.naturalWidth || 200;
    profile.lh = im.naturalHeight || 200;
    fillProfile();
  });
}

// ---- answers from the app ----
function handleResponse(type, p) {
  switch (String(type)) {
    case 'new': setDoc(blank(false)); break;
    case 'logonew': case 'openlogomaker': setDoc(blank(true)); break;
    case 'loadtemplate':
      p = obj(p);
      setDoc(blank(false));
      doc.premium = !!p.isPremium;
      loadInto('front', p.frontUrl);
      loadInto('back', p.backUrl);
      break;
    case 'loadlogotemplate': setDoc(blank(true)); loadInto('front', p); break;
    case 'loadlogo': case 'loadonlinelogo':
      if (profileMode) { profileLogo(toUrl(p)); break; }
      addImage(p);
      break;
    case 'loadicon': case 'loadonlineicon': case 'loadshape': case 'loadonlineshape': addImage(p); break;
    case 'loadsavedlogo':
      p = obj(p);
      setDoc(blank(true));
      $('name').value = p.name;
      getText(toUrl(p.url), applyContent, function () { say('The logo could not be opened'); });
      break;
    case 'uselogo': addImage(logoPng(p)); break;
    case 'uploadlogo': pick('item', true); break;
    case 'uploadbg': pick('bg', true); break;
    case 'loadbg': case 'loadonlinebg': curSide().bgImg = toUrl(p); draw(); break;
    case 'refreshmyfonts': refreshFonts(); say('Your fonts were updated'); break;
    case 'fillprofile': fillProfile(); break;
    case '1': purchased(p); break;
    case '3': say(p == 1 ? 'Premium is active' : 'Premium is not active'); premiumUi(); break;
    case '5': if (p == null || p === 'error' || !applyContent(p)) say('The design could not be opened'); break;
  }
}

window['angularComponentRef'] = {
  zone: { run: function (fn) { return fn(); } },
  component: { handleResponse: handleResponse, handlePurchaseResponse: purchased }
};

// ---- buttons ----
// Buttons that open a screen of the app: action -> bridge method.
var OPEN = { templates: 'showTemplates', logotemplates: 'showLogoTemplates', logos: 'showLogos', icons: 'showIcons',
  shapes: 'showShapes', bg: 'showBg', font: 'uploadFont', neweditor: 'showDesignScreen', premium: 'purchasePremium',
  plogo: 'showProfileLogos' };
var ACTIONS = {
  save: function () {
    var n = $('name').value.trim(), c = JSON.stringify(doc);
    render('front').then(function (u) {
      if (!window.Krapes) return say('Saving needs the app');
      if (doc.logo) Krapes.saveLogo(n, u, c); else Krapes.saveEdit(n, u, c);
      Krapes.trackEvent('editor', doc.logo ? 'savelogo' : 'save', n);
    }).catch(failed);
  },
  download: function () {
    if (locked()) return;
    window.Krapes && Krapes.showAd();
    render(cur).then(function (u) {
      var f = fname() + '.png';
      if (!window.Krapes) return dl(u, f);
      if (doc.logo) Krapes.downloadLogo(u); else Krapes.saveImage(f, u, lang);
      Krapes.trackEvent('editor', 'download', doc.logo ? 'logo' : 'png');
    }).catch(failed);
  },
  pdf: function () {
    if (locked()) return;
    window.Krapes && Krapes.showAd();
    Promise.all(Object.keys(doc.sides).map(function (n) { return render(n, 'image/jpeg', 0.92); })).then(function (us) {
      var u = 'data:application/pdf;base64,' + btoa(pdfOf(us));
      if (!window.Krapes) return dl(u, fname() + '.pdf');
      Krapes.saveDataUri(u);
      Krapes.trackEvent('editor', 'download', 'pdf');
    }).catch(failed);
  },
  share: function () {
    var t = [];
    Object.keys(doc.sides).forEach(function (n) {
      doc.sides[n].items.forEach(function (i) { if (i.t === 'text') t.push(i.text); });
    });
    window.Krapes ? Krapes.share(t.join('\n')) : say(t.join(', '));
  },
  close: function () {
    if (!confirm('Leave the editor?')) return;
    window.Krapes && Krapes.gotoScreen('home');
    window.Krapes && Krapes.closeActivity();
  },
  text: function () { addText('Your text', 60, 60, 48); $('tText').focus(); $('tText').select(); },
  photo: function () { pick('item'); },
  fill: fillProfile,
  newcard: function () { handleResponse('new', ''); },
  newlogo: function () { handleResponse('logonew', ''); },
  rate: function () { window.Krapes && Krapes.rate(); premiumUi(); },
  front: function () { cur = 'front'; sel = -1; draw(); },
  back: function () { if (doc.sides.back) { cur = 'back'; sel = -1; draw(); } },
  clearbg: function () { curSide().bgImg = ''; draw(); },
  del: function () { curSide().items.splice(sel, 1); sel = -1; draw(); },
  up: function () { curSide().items.push(curSide().items.splice(sel, 1)[0]); sel = curSide().items.length - 1; draw(); },
  bigger: function () { zoom(1.15); },
  smaller: function () { zoom(1 / 1.15); },
  pickgo: function () { $('file').click(); },
  pickno: function () { $('pick').hidden = true; },
  pweb: function () {
    var u = profile.web && (/^https?:/i.test(profile.web) ? profile.web : 'https://' + profile.web);
    if (u) window.Krapes ? Krapes.external(u) : window.open(u);
  },
  psave: function () {
    localStorage.setItem('bcProfile', JSON.stringify(profile));
    window.Krapes && Krapes.setName(profile.name || '');
    window.Krapes && Krapes.setProfileFilled(true);
    say('Profile saved');
  }
};

function zoom(f) {
  var it = curSide().items[sel];
  it.w = Math.round(it.w * f);
  it.h = Math.round(it.h * f);
  draw();
}

document.addEventListener('click', function (e) {
  var b = e.target.closest('[data-a]'), a = b && b.dataset.a;
  if (ACTIONS[a]) ACTIONS[a]();
  else if (OPEN[a]) window.Krapes && Krapes[OPEN[a]]();
});

['tText', 'tSize', 'tColor', 'tFont', 'tB', 'tI', 'tAlign'].forEach(function (id) {
  $(id).addEventListener('input', function () {
    var it = curSide().items[sel];
    if (!it || it.t !== 'text') return;
    it.text = $('tText').value;
    it.size = +$('tSize').value || it.size;
    it.color = $('tColor').value;
    it.font = $('tFont').value;
    it.b = $('tB').checked;
    it.i = $('tI').checked;
    it.align = $('tAlign').value;
    build($('card'), curSide(), true);
  });
});
$('bgColor').addEventListener('input', function () { curSide().bg = this.value; build($('card'), curSide(), true); });

$('file').addEventListener('change', function () {
  var f = this.files[0], r = new FileReader();
  $('pick').hidden = true;
  if (!f) return;
  r.onload = function () { addImage(r.result, target === 'bg'); };
  r.readAsDataURL(f);
});

// Moving items: tap selects, drag moves (in card pixels, whatever the on-screen scale).
var card = $('card');
card.addEventListener('pointerdown', function (e) {
  var i = e.target.dataset.i;
  if (i == null) { sel = -1; return draw(); }
  sel = +i;
  var it = curSide().items[sel];
  draw();
  drag = { x: e.clientX, y: e.clientY, ix: it.x, iy: it.y, el: card.children[sel] };
  card.setPointerCapture(e.pointerId);
  e.preventDefault();
});
card.addEventListener('pointermove', function (e) {
  if (!drag) return;
  var it = curSide().items[sel];
  it.x = Math.round(drag.ix + (e.clientX - drag.x) / scale);
  it.y = Math.round(drag.iy + (e.clientY - drag.y) / scale);
  drag.el.style.left = it.x + 'px';
  drag.el.style.top = it.y + 'px';
});
card.addEventListener('pointerup', function () { drag = null; });
card.addEventListener('pointercancel', function () { drag = null; });

// Print: the app prints the page when it navigates to a URL containing "printpage"; the print view
// holds every side at card size (3.5 x 2 in).
$('printLink').addEventListener('click', function (e) {
  if (locked()) return e.preventDefault();
  var pr = $('print');
  pr.innerHTML = '';
  Object.keys(doc.sides).forEach(function (n) {
    var w = document.createElement('div'), c = document.createElement('div'), f = 336 / 1050;
    w.className = 'pw';
    w.style.width = W * f + 'px';
    w.style.height = H * f + 'px';
    c.className = 'card';
    build(c, doc.sides[n], false);
    c.style.transform = 'scale(' + f + ')';
    w.appendChild(c);
    pr.appendChild(w);
  });
  window.Krapes && Krapes.showPrint();
  window.Krapes && Krapes.trackEvent('editor', 'print', '');
  if (!window.Krapes) { e.preventDefault(); window.print(); }
});

window.addEventListener('resize', fit);

// ---- start ----
document.documentElement.lang = lang || 'en';
$('name').value = query.get('editName') || 'Card1';
setDoc(blank(false));
refreshFonts();
premiumUi();
window.Krapes && Krapes.trackScreen(profileMode ? 'profile' : 'editor');
if (query.get('editFileUrl')) {
  getText(toUrl(query.get('editFileUrl')), applyContent, function () {
    var c = window.Krapes && Krapes.readFile($('name').value);
    if (c) applyContent(c); else window.Krapes && Krapes.readTemplate($('name').value);
  });
}
if (profileMode) {
  $('profile').hidden = false;
  document.querySelectorAll('[data-p]').forEach(function (e) {
    e.value = profile[e.dataset.p] || '';
    e.addEventListener('input', function () { profile[e.dataset.p] = e.value; fillProfile(); });
  });
  fillProfile();
}
