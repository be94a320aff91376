# Stand-in for the app's MEOS server: answers every call the app makes, from seed.json, with state kept in memory.
"""Run: python3 stubs/server/meos_server.py [port [host]]  (or env MEOS_PORT / MEOS_HOST; default 127.0.0.1:18480).

Call names come from src/main/res/values/config.xml (meos_sdk_url_<Name> -> path), so the two never drift.
Replies use the envelope {status, message, code, data}; appkey/appsecret/token arrive as headers and cookies.
Also served: GET /files/... (Range supported; a missing picture is a generated placeholder PNG; seed "generated" files are made at
start-up and sent at their seed Rate, like a slow mirror) and
GET /sms?telephone=N (the stand-in SMS outbox: last e-pay activation code sent to N)."""
import email, email.policy, hashlib, json, os, random, re, shutil, signal, struct, sys, tempfile, threading, time, traceback, uuid, wave, zlib
import xml.etree.ElementTree as ET
from http.cookies import SimpleCookie
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, 'files')
UPLOADS = tempfile.mkdtemp(prefix='meos-uploads-')
CONFIG = os.path.join(HERE, '..', '..', 'src', 'main', 'res', 'values', 'config.xml')
FMT = '%Y-%m-%d %H:%M:%S'
LOCK = threading.RLock()
S, H, ROUTES = {}, {}, {}
HOST, PORT = '127.0.0.1', 18480

class Fail(Exception):
    pass

def fail(code):
    raise Fail(code)

def api(name, auth=True):  # auth: True = needs a valid token, False = none, 'opt' = checked when sent
    def reg(f):
        H[name] = (f, auth)
        return f
    return reg

# ---------------------------------------------------------------- helpers
def T(days=0):
    return time.strftime(FMT, time.localtime(time.time() + float(days) * 86400))

def secs(s):
    return time.mktime(time.strptime(s, FMT))

def rel(o):  # seed dates "@-30" = 30 days ago
    if isinstance(o, dict):
        return {k: rel(v) for k, v in o.items()}
    if isinstance(o, list):
        return [rel(v) for v in o]
    return T(o[1:]) if isinstance(o, str) and re.fullmatch(r'@-?\d+(\.\d+)?', o) else o

def nid():
    S['seq'] += 1
    return str(S['seq'])

def num(s, d=0):
    try:
        return int(float(s))
    except (TypeError, ValueError, OverflowError):
        return d

def g(p, *keys):
    return next((p[k] for k in keys if k in p), '')

def desc(p):
    return g(p, 'sortType', 'sorttype').lower() == 'desc'

def paged(lst, p):  # pages count from 1 (0 is taken as 1); a size of 0 or none means all
    i, n = max(num(g(p, 'pageIndex', 'pageNo', 'pageindex')), 1), num(g(p, 'pageSize', 'pagesize'))
    return len(lst), (lst[(i - 1) * n:i * n] if n > 0 else lst)

def dic(p, prefix):  # MapDictoryUtil pairs: prefix[i].key / prefix[i].value
    out, i = {}, 0
    while '%s[%d].key' % (prefix, i) in p:
        out[p['%s[%d].key' % (prefix, i)]] = p.get('%s[%d].value' % (prefix, i), '')
        i += 1
    return out

def U(f):
    return f if f.startswith(('@files@', 'http')) else '@files@/' + f

def frame(key, ms):  # file name as UiUtil.conventTimeFormat(ms, "") builds it
    t = ms // 1000
    name = '00:00:00' if ms < 1000 else '%02d%02d%02d%s' % (t // 3600, t // 60 % 60, t % 60, str(ms)[-3:])
    return '@files@/frames/%s/%s.png' % (key, name)

def png(w, h, c, c2):
    rows = b''.join(b'\x00' + b''.join(bytes(c2 if w // 4 <= x < 3 * w // 4 and h // 4 <= y < 3 * h // 4 else c)
                                       for x in range(w)) for y in range(h))
    ch = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + ch(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + ch(b'IDAT', zlib.compress(rows, 9)) + ch(b'IEND', b''))

def placeholder(name):
    c = tuple(30 + v % 80 for v in hashlib.md5(name.encode()).digest()[:3])
    return png(96, 72, c, tuple(v // 2 for v in c))

def pdf_pages(path):
    with open(path, 'rb') as f:
        return len(re.findall(rb'/Type\s*/Page(?![a-z])', f.read()))

def silent_mp3(size, seed):  # MPEG-1 layer III mono frames of silence (417 bytes each) carrying varied ancillary bytes
    rnd = random.Random(seed)
    return b''.join(b'\xff\xfb\x90\xc0' + bytes(17) + rnd.randbytes(396) for _ in range(size // 417))

def duration(r):
    if r['File'].endswith('.wav'):
        with wave.open(os.path.join(FILES, r['File'])) as w:
            return w.getnframes() // w.getframerate()
    return r.get('Duration', 0)

# ---------------------------------------------------------------- state
def load():
    with open(os.path.join(HERE, 'seed.json'), encoding='utf-8') as f:
        d = rel(json.load(f))
    S.clear()
    S.update(d, seq=100000, tokens={}, sms={}, feedback=[], exams={}, sift={})
    S['generated'] = {k: (silent_mp3(v['Size'], k), v['Rate']) for k, v in d['generated'].items()}
    for k in ('users', 'stores', 'categories', 'products', 'orders', 'studentCourses', 'notes', 'news', 'topics'):
        S[k] = {x['ID']: x for x in d[k]}

def session(u):
    tok = uuid.uuid4().hex
    S['tokens'][tok] = u['ID']
    u['LastLoginDate'] = T()
    return {'Token': tok, 'UserID': u['ID']}

def prod(i):
    return S['products'].get(i or '') or fail('Product.UnFund')

def store(i):
    return S['stores'].get(i or '') or fail('Order.StoreInfoError')

def favcount(t, i):
    return sum(1 for f in S['favs'] if f['Type'] == t and f['Info'] == i)

def sold(pid, days):
    return sum(it['Qty'] for o in S['orders'].values() if o['Paid'] and (days is None or secs(o['Paid']) > time.time() - days * 86400)
               for it in o['Items'] if it['Product'] == pid)

def sales(pr, k):  # k: 0 total, 1 month, 2 week
    return pr['Sales'][k] + sold(pr['ID'], [None, 30, 7][k])

def level(pr):
    sc = [r['Score'] for r in S['reviews'] if r['Product'] == pr['ID']]
    return round(sum(sc) / len(sc), 1) if sc else pr['Level']

def evaluate_pre(st):
    sc = [r['Score'] for r in S['reviews'] if S['products'][r['Product']]['Store'] == st['ID']]
    return sum(1 for x in sc if x >= 4) * 100 // len(sc) if sc else st['EvaluatePre']

def ancestors(cid):
    out = []
    while cid:
        out.append(cid)
        cid = S['categories'][cid]['Parent']
    return out

def pl(pr):
    st = S['stores'][pr['Store']]
    return {'ProductID': pr['ID'], 'CategoryName': S['categories'][pr['Category']]['Name'], 'Description': pr['Description'],
            'Salecount': sales(pr, 0), 'ProductName': pr['Name'], 'Imagepath': pr['Image'], 'sellNo': pr['Views'],
            'SalePrice': pr['Price'], 'quantitysold': sales(pr, 0), 'Level': level(pr), 'StoreID': st['ID'],
            'StoreName': st['Name'], 'hotNo': pr['Views']}

def pinfo(pr):
    st = S['stores'][pr['Store']]
    return {'OrgID': st['ID'], 'StoreID': st['ID'], 'courseID': pr['ID'], 'CategoryName': S['categories'][pr['Category']]['Name'],
            'notes': pr['Description'], 'Salecount': sales(pr, 0), 'courseName': pr['Name'], 'avatar': pr['Image'],
            'sellNo': pr['Views'], 'price': pr['Price'], 'quantitysold': sales(pr, 0), 'level': level(pr), 'orgName': st['Name'],
            'hotNo': pr['Views'], 'hotNum': favcount('1', pr['ID']), 'isTrial': bool(pr['Trial']), 'sellNum': sales(pr, 1),
            'inventoryCount': pr['Inventory'], 'FreeTrial': pr['Trial'], 'state': 2 if pr['Trial'] else 1, 'isdelete': False, 'ImgList': pr['Images']}

def sinfo(st):
    return {'StoreID': st['ID'], 'StoreName': st['Name'], 'CreatedDate': st['Created'], 'OrganizationName': st['Org'],
            'SellerGradeID': st['Grade'], 'SellerGradeCode': st['Grade'], 'SellerGradeName': st['GradeName'],
            'EvaluatePre': evaluate_pre(st), 'Phone': st['Phone'], 'CategoryName': st['Category'], 'FilePath': st['Logo'],
            'GoodsCount': sum(1 for x in S['products'].values() if x['Store'] == st['ID'])}

PSORT = {'Moods': lambda x: x['Views'], 'TotalSalesCount': lambda x: sales(x, 0), 'MonthSalesCount': lambda x: sales(x, 1),
         'WeekSalesCount': lambda x: sales(x, 2), 'Price': lambda x: x['Price'], 'FavoriteCount': lambda x: favcount('1', x['ID']),
         'ProductName': lambda x: x['Name'], 'CreatedDate': lambda x: x['Created'],
         'SellerGradeCode': lambda x: S['stores'][x['Store']]['Grade'], 'StoreName': lambda x: S['stores'][x['Store']]['Name']}

def plist(prods, p):
    key = PSORT.get(g(p, 'orderBy', 'orderby'))
    if key:
        prods = sorted(prods, key=key, reverse=desc(p))
    tot, pg = paged(prods, p)
    return {'Total': tot, 'SearchList': [pl(x) for x in pg]}

def apprise(pid, p):  # StarScore: review class 1 good (score 4-5), 2 medium (3), 3 bad (1-2); 0 = all
    star = num(p.get('StarScore'))
    rs = sorted((r for r in S['reviews'] if r['Product'] == pid and (not star or (1 if r['Score'] >= 4 else 2 if r['Score'] == 3 else 3) == star)),
                key=lambda r: r['Created'], reverse=g(p, 'sorttype', 'sortType').lower() != 'asc')
    tot, pg = paged(rs, p)
    return {'Total': tot, 'AppriseList': [{'BuyerName': S['users'][r['User']]['UserName'], 'CreatedDate': r['Created'],
                                           'Content': r['Content'], 'Score': r['Score']} for r in pg]}

# ---------------------------------------------------------------- users, favourites, feedback, news
@api('User_Login', False)
def login(p, u):
    if not p.get('username') or not p.get('password'):
        fail('Authenticate.UserNameOrPasswordEmpty')
    u = next((x for x in S['users'].values() if x['UserName'] == p['username']), None)
    if not u or u['Password'] != p['password']:
        fail('Authenticate.UserNameOrPasswordError')
    return session(u)

@api('User_Register', False)
def register(p, u):
    name, pw = p.get('username', '').strip(), p.get('password', '')
    if not name or not pw:
        fail('Authenticate.UserNameOrPasswordEmpty')
    if any(x['UserName'].lower() == name.lower() for x in S['users'].values()):
        fail('SSO.UserNameExisted')
    i = nid()
    S['users'][i] = u = dict(S['newUser'], ID=i, UserName=name, Password=pw, RealName=name, EpayName='', PayPassword='', Mobile='')
    return session(u)

@api('User_Info')
def user_info(p, u):
    return {'UserID': u['ID'], 'LastLoginDate': u['LastLoginDate'], 'RealName': u['RealName'], 'UserName': u['UserName'],
            'Balance': u['Balance'], 'EpayStatus': u['EpayStatus'], 'EpayName': u['EpayName'], 'Photo': u['Photo'],
            'SpLevel': {'GradeCode': u['SpLevel']}, 'ClientLevel': {'GradeCode': u['ClientLevel']}}

@api('User_AddToFavs')
def add_fav(p, u):
    t, i = p.get('favoriteType'), p.get('infoID', '')
    prod(i) if t == '1' else store(i) if t == '2' else fail('Favorite.ContentIDisEmpty')
    if any(f['User'] == u['ID'] and f['Type'] == t and f['Info'] == i for f in S['favs']):
        fail('Favorite.ProductHasExists1' if t == '1' else 'Favorite.OrgHasExists1')
    S['favs'].append({'User': u['ID'], 'Type': t, 'Info': i, 'Created': T()})
    return {'ID': i}

@api('User_GetFavs')
def get_favs(p, u):
    t, rows = p.get('favoriteType', '1'), []
    for f in (f for f in S['favs'] if f['User'] == u['ID'] and f['Type'] == t):
        if t == '1':
            pr = S['products'][f['Info']]
            st = S['stores'][pr['Store']]
            r = {'ProductID': pr['ID'], 'ProductName': pr['Name'], 'FilePath': pr['Image'], 'FavoriteCount': favcount(t, pr['ID']),
                 'Level': level(pr), 'SalePrice': pr['Price']}
        else:
            st = S['stores'][f['Info']]
            r = {'ProductID': '', 'ProductName': '', 'FilePath': st['Logo'], 'FavoriteCount': favcount(t, st['ID']),
                 'Level': evaluate_pre(st) / 20.0, 'SalePrice': 0}
        r.update(StoreID=st['ID'], StoreName=st['Name'], CreatedDate=f['Created'], SellerGradeName=st['Grade'])
        rows.append(r)
    key = {'FavoriteCount': 'FavoriteCount', 'FavoriteCreatedDate': 'CreatedDate', 'CreatedDate': 'CreatedDate', 'Price': 'SalePrice',
           'ProductName': 'ProductName', 'StoreName': 'StoreName', 'SellerGradeCode': 'SellerGradeName'}.get(p.get('orderby'))
    if key:
        rows.sort(key=lambda r: r[key], reverse=desc(p))
    tot, pg = paged(rows, p)
    return {'Total': tot, 'FavoriteType': num(t), 'FavoriteList': pg}

@api('user_AddUserFeedback', False)
def add_feedback(p, u):
    if not p.get('content', '').strip():
        fail('Authenticate.InValidParams')
    S['feedback'].append({'ID': nid(), 'Type': p.get('feedbackType', ''), 'Content': p['content'], 'Contact': p.get('contactInfo', ''), 'Created': T()})
    print('feedback received: %r' % S['feedback'][-1], flush=True)
    return {'ID': S['feedback'][-1]['ID']}

@api('info_GetQuickNewList', False)
def news_list(p, u):
    ns = sorted(S['news'].values(), key=lambda n: n['PostDate'], reverse=True)
    return {'Total': len(ns), 'Items': [{'Id': n['ID'], 'Title': n['Title'], 'NewType': n['NewType'], 'PostDate': n['PostDate']} for n in ns]}

@api('info_GetQuickNewDetail', False)
def news_detail(p, u):
    n = S['news'].get(p.get('id', '')) or fail('Authenticate.InValidParams')
    return {'Id': n['ID'], 'Title': n['Title'], 'NewType': n['NewType'], 'PostDate': n['PostDate'], 'Content': n['Content']}

# ---------------------------------------------------------------- catalogue
@api('category_GetCategoryInfo', False)
def categories(p, u):
    cs = S['categories'].values()
    return {'CategoryList': [{'ID': c['ID'], 'Name': c['Name'], 'HasSubitem': any(x['Parent'] == c['ID'] for x in cs)}
                             for c in cs if c['Parent'] == p.get('categoryID', '')]}

@api('Course_Recommend', False)
def recommend(p, u):
    return plist([x for x in S['products'].values() if x['Recommend']], p)

@api('Course_Hot', False)
def hot(p, u):
    return plist(list(S['products'].values()), dict(p, orderBy=p.get('orderBy') or 'TotalSalesCount'))

@api('Course_Newest', False)
def newest(p, u):
    return plist(list(S['products'].values()), dict(p, orderBy='CreatedDate'))

@api('Course_Search', 'opt')
def search(p, u):
    c, r = dic(p, 'ht'), list(S['products'].values())
    kw = c.get('KeyWords', '').strip()
    if kw:
        kw = next((w for w in S['hotwords'] if w.lower() == kw.lower()), kw)
        S['hotwords'][kw] = S['hotwords'].get(kw, 0) + 1
        r = [x for x in r if kw.lower() in ' '.join((x['Name'], x['Description'], S['stores'][x['Store']]['Name'])).lower()]
    if c.get('CatagoryID'):
        r = [x for x in r if c['CatagoryID'] in ancestors(x['Category'])]
    if c.get('StoreId'):
        r = [x for x in r if x['Store'] == c['StoreId']]
    if c.get('StoreName'):
        r = [x for x in r if c['StoreName'].lower() in S['stores'][x['Store']]['Name'].lower()]
    lo, hi = num(c.get('BeginSalesPrice'), -2 ** 31), num(c.get('EndSalesPrice'), 2 ** 31 - 1)
    r = [x for x in r if lo <= x['Price'] <= hi]
    if c.get('FreeTrial') == '1':
        r = [x for x in r if x['Trial']]
    if c.get('FavoriteStores') == '1' and u:
        r = [x for x in r if any(f['User'] == u['ID'] and f['Type'] == '2' and f['Info'] == x['Store'] for f in S['favs'])]
    return plist(r, p)

@api('Course_GetAutoComplete', False)
def autocomplete(p, u):
    kw = p.get('keyword', '').strip().lower()
    items = [x['Name'] for x in (S['stores'] if p.get('style') == '1' else S['products']).values() if kw and kw in x['Name'].lower()][:10]
    return {'Total': len(items), 'Items': items}

@api('Course_SearchHotWord', False)
def hot_words(p, u):
    items = sorted(S['hotwords'], key=lambda w: -S['hotwords'][w])[:10]
    return {'Total': len(items), 'Items': items}

@api('Course_GetTopicList', False)
def topics(p, u):
    ts = [t for t in S['topics'].values() if num(p.get('style'), 1) in t['Style']]
    return {'Total': len(ts), 'Items': [{'Id': t['ID'], 'ImageUrl': t['Image'], 'Title': t['Title']} for t in ts]}

@api('Course_GetTopicDetail', False)
def topic_detail(p, u):
    t = S['topics'].get(p.get('id', '')) or fail('Authenticate.InValidParams')
    return plist([S['products'][i] for i in t['Products']], p)

@api('Course_ItemInfo', False)
def item_info(p, u):
    pr = prod(p.get('courseID'))
    pr['Views'] += 1
    return pinfo(pr)

@api('Course_ItemWholeInfo', False)
def whole_info(p, u):
    pr = prod(p.get('courseID'))
    pr['Views'] += 1
    info = pinfo(pr)
    for k in ('state', 'isdelete'):
        del info[k]
    return {'ProductInfo': info, 'StoreInfo': sinfo(S['stores'][pr['Store']]), 'ProductApprise': apprise(pr['ID'], p)}

@api('Course_Apprise', False)
def course_apprise(p, u):
    return apprise(prod(p.get('courseid'))['ID'], p)

@api('Org_Search', False)
def stores(p, u):
    name = p.get('StoreName', '').lower()
    r = [sinfo(s) for s in S['stores'].values() if name in s['Name'].lower()]
    key = p.get('orderBy') if p.get('orderBy') in ('SellerGradeCode', 'GoodsCount', 'StoreName', 'CreatedDate') else None
    if key:
        r.sort(key=lambda x: x[key], reverse=desc(p))
    tot, pg = paged(r, p)
    return {'Total': tot, 'SearchResult': pg}

# ---------------------------------------------------------------- orders and e-pay
def my_order(i, u):
    o = S['orders'].get(i or '')
    return o if o and o['User'] == u['ID'] else fail('Order.OrderNotExist')

def total(o):
    return round(sum(it['Price'] * it['Qty'] for it in o['Items']), 2)

def grant(uid, pid, oid):  # a bought course joins the user's course list
    for sc in S['studentCourses'].values():
        if sc['User'] == uid and sc['Course'] == pid:
            sc['Deleted'] = False
            return
    i = nid()
    S['studentCourses'][i] = {'ID': i, 'User': uid, 'Course': pid, 'Order': oid, 'Status': 0, 'Created': T(), 'Deleted': False}

def make_order(u, store_id, memo, spec, gift=''):
    its = []
    for part in filter(None, (spec or '').split(',')):
        pid, _, q = part.partition(':')
        pr, q = S['products'].get(pid.strip()) or fail('Order.ProductNotExist'), num(q, 1)
        if q <= 0:
            fail('Order.ProductCountError')
        if pr['Inventory'] < q:
            fail('Order.ProductStockNotEnough')
        its.append((pr, q))
    if not its:
        fail('Order.EmptyProductInfo')
    oid = nid()
    o = {'ID': oid, 'BillNo': 'B' + time.strftime('%Y%m%d') + oid, 'User': u['ID'], 'Store': store_id or its[0][0]['Store'],
         'Memo': memo, 'Created': T(), 'Paid': '', 'Status': 1, 'Gift': gift, 'Items': []}
    for pr, q in its:
        pr['Inventory'] -= q
        o['Items'].append({'ID': nid(), 'Product': pr['ID'], 'Qty': q, 'Price': pr['Price'], 'Status': 1, 'RefundID': '', 'EStatus': 0})
    S['orders'][oid] = o
    return o

def settle(o, status):  # paid: courses go to the buyer, or for a gift to the user with that mobile number
    o['Status'], o['Paid'] = status, T()
    who = next((x['ID'] for x in S['users'].values() if x['Mobile'] == o['Gift']), None) if o['Gift'] else o['User']
    for it in o['Items'] if who else []:
        grant(who, it['Product'], o['ID'])

def check_pay(u, pw):
    if u['EpayStatus'] != 2:
        fail('Epay.UnValiable')
    if not pw or pw != u['PayPassword']:
        fail('Epay.PasswordWrong')

def charge(u, amount):
    if u['Balance'] + 1e-9 < amount:
        fail('Epay.BalanceUnValiable')
    u['Balance'] = round(u['Balance'] - amount, 2)

def order_out(o, full):
    items = []
    for it in o['Items']:
        pr = S['products'][it['Product']]
        d = {'ProductID': pr['ID'], 'buynum': it['Qty'], 'Price': it['Price'], 'ProductName': pr['Name'], 'ImagePaht': pr['Image'], 'Status': it['Status']}
        if full:
            d.update(OrderProductDetailID=it['ID'], RefundID=it['RefundID'], refundNum=it['Qty'] if it['Status'] in (4, 5) else 0,
                     ProductAsGiftNum=it['Qty'] if o['Gift'] else 0, EStatus=it['EStatus'])
        items.append(d)
    d = {'OrderID': o['ID'], 'BillNo': o['BillNo'], 'CreateDate': o['Created'], 'Status': o['Status'], 'Items': items}
    if full:
        d.update(TradeTime=o['Paid'] or o['Created'], PromotionAmount=0, CouponAmount=0,
                 RefundAmount=round(sum(it['Price'] * it['Qty'] for it in o['Items'] if it['Status'] == 5), 2))
    return d

@api('Order_CreateOrder')
def create_order(p, u):
    o = make_order(u, p.get('StoreID'), p.get('BuyerMemo', ''), p.get('ProductList'))
    if total(o) == 0:  # a free course is done at once
        settle(o, 5)
    return {'OrderID': o['ID'], 'Balance': u['Balance']}

@api('Order_CreateCompletedOrderWithGift')
def create_gift(p, u):
    check_pay(u, p.get('epayPassword'))
    mobile = p.get('mobile', '').strip() or fail('Epay.MobileWrong')
    o = make_order(u, p.get('storeID'), p.get('buyerMemo', ''), p.get('productList'), mobile)
    try:
        charge(u, total(o))
    except Fail:
        del S['orders'][o['ID']]
        for it in o['Items']:
            S['products'][it['Product']]['Inventory'] += it['Qty']
        raise
    settle(o, 5)
    return {'OrderID': o['ID'], 'Balance': u['Balance']}

@api('Order_OrderList')
def order_list(p, u):
    tt, st, old = p.get('timeType', ''), num(p.get('status')), T(-90)
    r = [o for o in S['orders'].values() if o['User'] == u['ID'] and (tt != '1' or o['Created'] >= old) and (tt != '2' or o['Created'] < old)
         and (st == 0 or (st == 6 and any(it['Status'] == 4 for it in o['Items'])) or o['Status'] == st)]
    r.sort(key=total if p.get('orderBy') == 'TotalAmount' else lambda o: o['Created'], reverse=desc(p))
    tot, pg = paged(r, p)
    return {'Total': tot, 'BillList': [order_out(o, False) for o in pg]}

@api('Order_OrderDetail')
def order_detail(p, u):
    return {'Order': order_out(my_order(p.get('orderid'), u), True)}

@api('Order_CancelOrder')
def cancel_order(p, u):
    o = my_order(p.get('orderid'), u)
    if o['Status'] != 1:
        fail('Order.CannotCancel')
    o['Status'], o['CancelReason'] = 4, p.get('reason', '')
    for it in o['Items']:
        S['products'][it['Product']]['Inventory'] += it['Qty']
    return {}

@api('Order_ConfirmCanceledOrder')
def confirm_canceled(p, u):  # the store asked to cancel a paid order; agreeing refunds it and takes the courses back
    o = my_order(p.get('orderid'), u)
    if o['Status'] != 3:
        fail('Order.CannotCancel')
    o['Status'] = 4
    u['Balance'] = round(u['Balance'] + total(o), 2)
    for k in [k for k, sc in S['studentCourses'].items() if sc['Order'] == o['ID']]:
        del S['studentCourses'][k]
    return {}

@api('Order_ConfirmAfford')
def confirm_afford(p, u):
    o = my_order(p.get('orderid'), u)
    check_pay(u, p.get('password'))
    if o['Status'] != 2 or any(it['Status'] == 4 for it in o['Items']):
        fail('Order.CannotConfirm')
    o['Status'] = 5
    return {}

@api('Order_Drawback')
def drawback(p, u):
    for o in (o for o in S['orders'].values() if o['User'] == u['ID']):
        for it in o['Items']:
            if it['RefundID'] and it['RefundID'] == p.get('refundBillID') and it['Status'] == 4:
                it['Status'], it['RefundID'] = 1, ''
                return {}
    fail('Refund.RefundNotExist')

@api('User_CargoEvaluate')
def cargo_evaluate(p, u):
    o = my_order(p.get('orderID'), u)
    it = next((x for x in o['Items'] if x['Product'] == p.get('cargoID')), None)
    if o['Status'] != 5 or not it or it['EStatus'] == 1:
        fail('Order.ErrorOrderProductStatus')
    score = {'1': 5, '2': 3, '3': 1}.get(p.get('score')) or fail('Authenticate.InValidParams')  # review class good/medium/bad
    S['reviews'].append({'Product': it['Product'], 'User': u['ID'], 'Score': score,
                         'Content': p.get('content', ''), 'Created': T()})
    it['EStatus'] = 1
    return {}

@api('EPay_PaySuccessByEpay')
def pay_by_epay(p, u):  # the order's own total is charged; PayNum is only the client's figure
    o = my_order(p.get('orderID'), u)
    if o['Status'] != 1:
        fail('Epay.payOrderStateError')
    check_pay(u, p.get('password'))
    charge(u, total(o))
    settle(o, 2)
    return {'Balance': u['Balance']}

def upomp(o):  # UnionPay plug-in request; the stand-in plug-in never reports payment, so the order stays unpaid
    f = (o['ID'], time.strftime('%Y%m%d%H%M%S', time.strptime(o['Created'], FMT)), round(total(o) * 100))
    body = '<merchantName>meos</merchantName><merchantId>000000000000000</merchantId><merchantOrderId>%s</merchantOrderId>' \
           '<merchantOrderTime>%s</merchantOrderTime><merchantOrderAmt>%d</merchantOrderAmt>' % f
    return ('xml', '<?xml version="1.0" encoding="UTF-8"?><upomp application="LanchPay.Req" version="1.0.0">%s<sign>%s</sign></upomp>'
            % (body, hashlib.md5(body.encode()).hexdigest()))

@api('EPay_GetUnionPayPosCFCACode')
def unionpay(p, u):
    o = my_order(p.get('orderId'), u)
    return upomp(o) if o['Status'] == 1 else fail('Epay.payOrderStateError')

@api('EPay_GetGiftUnionPayPosCFCACode')
def unionpay_gift(p, u):
    return upomp(make_order(u, p.get('storeID'), p.get('buyerMemo', ''), p.get('productList'), p.get('mobile', '').strip()))

@api('EPay_SendActiveCode')
def send_code(p, u):
    tel = p.get('telephone', '').strip()
    if not re.fullmatch(r'1\d{10}', tel):
        fail('Epay.MobileWrong')
    code = '%06d' % random.randrange(10 ** 6)
    S['sms'][tel], u['Pending'] = code, [tel, code]
    print('SMS to %s: e-pay activation code %s' % (tel, code), flush=True)
    return {}

@api('EPay_ActiveEpayAccount')
def activate(p, u):
    tel, code = u.get('Pending') or ['', None]
    ok = bool(code) and p.get('activeCode', '').strip() == code
    if p.get('CheckCode') == 'true':
        return {'checkresult': ok}
    if not ok:
        fail('Epay.ActiveCodeUnavaliable')
    if not p.get('password'):
        fail('Epay.PasswordSetFault')
    u.update(PayPassword=p['password'], EpayStatus=2, EpayName=tel, Mobile=tel)
    del u['Pending']
    return {}

# ---------------------------------------------------------------- course folder and study
def my_sc(i, u):
    sc = S['studentCourses'].get(i or '')
    return sc if sc and sc['User'] == u['ID'] else fail('Product.GetCourseError')

def content(sc):
    return S['contents'][S['products'][sc['Course']]['Content']]

def sc_status(sc):  # 0 not started, 1 studying, 2 past its study period
    return 2 if sc.get('Expires') and sc['Expires'] < T() else sc['Status']

def cl_row(sc):
    pr = S['products'][sc['Course']]
    return {'CourseID': pr['ID'], 'CourseName': pr['Name'], 'StudentCourseID': sc['ID'], 'Imageurl': pr['Image'], 'StudyStatus': sc_status(sc),
            'CourseType': content(sc)['CourseType'], 'StoreID': pr['Store'], 'StoreName': S['stores'][pr['Store']]['Name']}

def units(c):
    return [un for s in c['Sections'] for un in s.get('Units', [])]

def resources(c):
    return [r for s in c['Sections'] for r in s.get('Resources', [])]

def rstate(sc, rid):
    return sc.setdefault('Res', {}).setdefault(rid, {'Status': 0, 'Current': 0, 'Last': 0, 'Read': [], 'Time': 0})

def exam(sc, t):
    return sc.setdefault('Exams', {}).setdefault(t, {'Done': [], 'Open': None})

def unit_status(sc, un):
    seen = [pg for pg in un['Pages'] if pg['ID'] in sc.setdefault('Pages', [])]
    return 0 if not seen else 2 if len(seen) == len(un['Pages']) else 1

def progress(sc, c):
    pages, res = [pg['ID'] for un in units(c) for pg in un['Pages']], resources(c)
    if pages:
        return len(set(pages) & set(sc.setdefault('Pages', []))) * 100 // len(pages)
    return sum(rstate(sc, r['ID'])['Status'] for r in res) * 100 // len(res) if res else 0

def page_count(r):  # pages of a PDF, pictures of a picture resource
    return pdf_pages(os.path.join(FILES, r['File'])) if r['Type'] == 1 else len(r.get('Images', []))

def res_out(sc, r):
    st, pdf, n = rstate(sc, r['ID']), r['Type'] == 1, page_count(r)
    return {'ID': r['ID'], 'Name': r['Name'], 'Type': r['Type'], 'Cotnent': r.get('Cotnent', ''), 'Url': U(r['File']), 'Status': st['Status'],
            'IsSupport': 1, 'ImageCount': n, 'ImagePath': U(r['Image']) if r.get('Image') else '', 'Current': st['Current'],
            'Already': len(st['Read']) if pdf else n * st['Status'], 'DataSize': n if r['Type'] in (1, 5) else duration(r), 'PDFUrl': U(r['File']) if pdf else '',
            'ResPageID': r['ResPageID'], 'FileSize': os.path.getsize(os.path.join(FILES, r['File'])), 'ThumbSize': 0, 'ConvertSize': 0,
            'ImageUrls': [U(x) for x in r.get('Images', [])]}

def section_out(sc, c, s):
    us = [unit_status(sc, un) for un in s.get('Units', [])]
    d = {'ID': s['ID'], 'Name': s['Name'], 'SectionType': s['SectionType'], 'Content': s.get('Content', ''),
         'Status': (2 if min(us) == 2 else 1 if max(us) else 0) if us else 0, 'ExamNum': 0, 'ExamNumMax': 0, 'UserScore': 0,
         'Units': [{'ID': un['ID'], 'Name': un['Name'], 'Status': st} for un, st in zip(s.get('Units', []), us)],
         'Resouces': [res_out(sc, r) for r in s.get('Resources', [])]}
    if 'TestType' in s:
        t, scores = c['Tests'][s['TestType']], [x['Score'] for x in exam(sc, s['TestType'])['Done']]
        d.update(ExamNum=len(scores), ExamNumMax=t['ExamMaxNum'], UserScore=max(scores or [0]), Status=int(max(scores or [-1]) >= t['PassingScore']))
    return d

def course_head(sc, c):
    pr = S['products'][sc['Course']]
    return {'CourseID': pr['ID'], 'CourseName': pr['Name'], 'Imageurl': pr['Image'], 'TotalUnitNum': len(units(c)),
            'TotalPageNum': sum(len(un['Pages']) for un in units(c)), 'LearningProgress': progress(sc, c)}

@api('study_UserCourseList')
def course_list(p, u):
    st = num(p.get('status'), -1)
    r = sorted((s for s in S['studentCourses'].values() if s['User'] == u['ID'] and not s['Deleted'] and (st < 0 or sc_status(s) == st)),
               key=lambda s: s['Created'], reverse=desc(p))
    tot, pg = paged(r, p)
    return {'Total': tot, 'SearchList': [cl_row(s) for s in pg]}

@api('study_GetDeleteUserCourseList')
def deleted_list(p, u):
    tot, pg = paged([s for s in S['studentCourses'].values() if s['User'] == u['ID'] and s['Deleted']], p)
    return {'Total': tot, 'SearchList': [cl_row(s) for s in pg]}

@api('study_DeleteStudentCourse')
def delete_course(p, u):
    my_sc(p.get('studentCourseID'), u)['Deleted'] = True
    return {}

@api('study_BackStudentCourse')
def restore_course(p, u):
    my_sc(p.get('StudentCourseID'), u)['Deleted'] = False
    return {}

@api('study_SetCourseStudyStatus')
def set_studying(p, u):
    sc = my_sc(p.get('studentCourseID'), u)
    sc['Status'] = max(sc['Status'], 1)
    return {}

@api('study_GetStudyCourseInfo')
def study_info(p, u):
    sc = my_sc(p.get('studentCourseID'), u)
    c = content(sc)
    return dict(course_head(sc, c), studentCourseID=sc['ID'], StudyStatus=sc_status(sc), CourseType=c['CourseType'],
                Sections=[section_out(sc, c, s) for s in c['Sections']])

@api('study_GetRealTimeCourseInfo')
def realtime_info(p, u):
    sc = my_sc(p.get('studentCourseID'), u)
    c = content(sc)
    return dict(course_head(sc, c), BeginOpenTime=c.get('BeginOpenTime', 'null'), EndOpenTime=c.get('EndOpenTime', 'null'))

def my_unit(sc, i):
    return next((un for un in units(content(sc)) if un['ID'] == i), None) or fail('Product.GetCourseError')

@api('study_CourseUnitInfo')
def unit_info(p, u):
    sc = my_sc(p.get('studentCourseID'), u)
    un = my_unit(sc, p.get('courseUnitId'))
    pages = [{'ID': pg['ID'], 'PageIndex': i + 1, 'TemplateType': pg['TemplateType'], 'Title': pg.get('Title', ''), 'MusicUrl': pg.get('MusicUrl', ''),
              'Status': int(pg['ID'] in sc.setdefault('Pages', [])),
              'Items': [dict({'Name': '', 'itemType': 0, 'Cotnent': '', 'Score': 0, 'Url': '', 'IsSupport': 1, 'Answers': [], 'Groups': []},
                             Index=str(j + 1), **{k: v for k, v in it.items() if k != 'Feedback'}) for j, it in enumerate(pg['Items'])]}
             for i, pg in enumerate(un['Pages'])]
    return {'CourseID': sc['Course'], 'UnitID': un['ID'], 'Order': units(content(sc)).index(un) + 1, 'UnitName': un['Name'], 'Content': pages}

@api('study_SaveCourseUnitPageTime')
def page_time(p, u):
    sc = my_sc(p.get('studentCourseID'), u)
    ids = {pg['ID'] for pg in my_unit(sc, p.get('courseUnitId'))['Pages']}
    for k in dic(p, 'pages'):
        if k in ids and k not in sc.setdefault('Pages', []):
            sc['Pages'].append(k)
    sc['Status'] = max(sc['Status'], 1)
    return {}

def questions(c):
    return [it for un in units(c) for pg in un['Pages'] for it in pg['Items']] + [q for t in c.get('Tests', {}).values() for q in t['Questions']]

@api('study_GetStudyCourseAnswerFeedback')
def answer_feedback(p, u):
    q = next((q for q in questions(content(my_sc(p.get('studentCourseID'), u))) if q['ID'] == p.get('questionId')), None) or fail('Product.GetCourseError')
    k, ans, grp = q.get('itemType') or q['Type'], q.get('Answers', []), {x['id']: x['Content'] for x in q.get('Groups', [])}
    name = {a['ID']: a['Content'] for a in ans}
    key = '; '.join(a['Content'] for a in ans if a['Value'] == 'true') if k in (1, 2, 4) else '; '.join(
        a['Value'] if k in (3, 5) else '%s - %s' % (a['Content'], name.get(a['Value']) if k == 6 else grp.get(a['Value']))
        for a in ans if k != 6 or a.get('Group') == '1')
    fb = dict({'RightFeedBack': '<p>Correct.</p>', 'WrongFeedBack': '<p>Not quite. The answer: %s</p>' % key, 'Thinking': '',
               'RightAudioPath': '', 'WrongAudioPath': '', 'ThinkingAudioPath': ''}, **q.get('Feedback', {}))
    return dict(fb, Id=q['ID'])

def split_fill(a):  # "id_text,id_text"
    return [x.partition('_')[::2] for x in re.split(r',(?=\d+_)', a)]

def split_groups(a):  # "groupId$ansId_ansId,groupId$..."
    return {i: gid for part in a.split(',') for gid, _, ids in [part.partition('$')] for i in ids.split('_') if i}

def right(q, a):
    k, ans = q['Type'], q['Answers']
    true = {x['ID'] for x in ans if x['Value'] == 'true'}
    if not a:
        return False
    if k in (1, 4):
        return a in true
    if k == 2:
        return set(filter(None, a.split(','))) == true
    if k == 3:
        got = dict(split_fill(a))
        return all(got.get(x['ID'], '').strip().lower() == x['Value'].strip().lower() for x in ans)
    if k == 5:
        return all(x['Value'].lower() in a.lower() for x in ans[:1])
    if k == 6:
        pairs = {frozenset(x.split('_', 1)) for x in a.split(',')}
        return all(frozenset((x['ID'], x['Value'])) in pairs for x in ans)
    got = split_groups(a)
    return all(got.get(x['ID']) == x['Value'] for x in ans)

def stu_answers(q, a):  # the saved answer in the form TakeTestAty restores
    k, ans = q['Type'], q['Answers']
    if not a:
        return []
    if k in (1, 2, 4):
        return [{'ID': x['ID'], 'Value': 'true' if x['ID'] in a.split(',') else 'false'} for x in ans]
    if k == 3:
        return [{'ID': i, 'Value': v} for i, v in split_fill(a)]
    if k == 5:
        return [{'ID': ans[0]['ID'] if ans else '', 'Value': a}]
    if k == 6:
        return [{'ID': i, 'Value': j} for x in dict.fromkeys(a.split(',')) for l, r in [x.partition('_')[::2]] for i, j in ((l, r), (r, l))]
    return [{'ID': i, 'Value': gid, 'Group': gid} for i, gid in split_groups(a).items()]

@api('study_TestSectionInfo')
def test_info(p, u):
    sc, t = my_sc(p.get('studentCourseID'), u), p.get('Type', '')
    ts = content(sc).get('Tests', {}).get(t) or fail('Product.GetCourseError')
    ex = exam(sc, t)
    done = ex['Done']
    if not ex['Open'] and len(done) < ts['ExamMaxNum']:  # a new attempt opens while attempts remain
        ex['Open'] = {'ID': nid(), 'Answers': {}, 'Time': 0, 'Last': 0, 'Score': 0}
        S['exams'][ex['Open']['ID']] = (sc['ID'], t)
    if ex['Open']:
        cur, status, use = ex['Open'], 1, len(done) + 1
    elif ts['ReviewAfterLimit']:  # attempts used up: the last paper, finished, with its answers and the key
        cur, status, use = done[-1], 2, len(done)
    else:
        fail('BusinessException.Err_UserExam_OverExamTimes')
    scores, qs = [x['Score'] for x in done], ts['Questions']
    return {'CourseID': sc['Course'], 'StudentCourseID': sc['ID'], 'TotalScore': sum(q['Score'] for q in qs), 'PassingScore': ts['PassingScore'],
            'TotalQuestions': len(qs), 'LongExamination': ts['LongExamination'], 'UseLongExamination': cur['Time'], 'LastItemIndex': cur['Last'],
            'ExamMaxNum': ts['ExamMaxNum'], 'snapshotID': num(ts['ID']), 'testticketID': num(cur['ID']), 'scoreID': use,
            'UserExamID': cur['ID'], 'UserExamStatus': status, 'ExamUseNum': use, 'LastScore': scores[-1] if scores else 0,
            'MaxScore': max(scores or [0]),
            'Questions': [dict({k: v for k, v in q.items() if k != 'Feedback'}, Url=q.get('Url', ''), Dock=i + 1, Index=str(i + 1),
                               Groups=q.get('Groups', []), StuAnswers=stu_answers(q, cur['Answers'].get(q['ID']))) for i, q in enumerate(qs)]}

@api('study_SubmitCourseUnitTestAnswers')
def submit_answers(p, u):
    ref = S['exams'].get(p.get('userExamID', '')) or fail('Authenticate.InValidParams')
    sc = S['studentCourses'][ref[0]]
    if u['ID'] != sc['User']:
        fail('Authenticate.AnonymousUserAccessForbid')
    ex, qs = exam(sc, ref[1]), content(sc)['Tests'][ref[1]]['Questions']
    cur = ex['Open']
    if not cur or cur['ID'] != p['userExamID']:
        fail('BusinessException.Err_UserExam_OverExamTimes')
    cur['Answers'] = {k: v for k, v in dic(p, 'answers').items() if any(q['ID'] == k for q in qs)}
    cur['Time'] = num(p.get('useTime'))
    cur['Last'] = max([i + 1 for i, q in enumerate(qs) if q['ID'] in cur['Answers']] or [0])
    cur['Score'] = sum(q['Score'] for q in qs if right(q, cur['Answers'].get(q['ID'])))
    if p.get('examStatus') == '3':  # submitted (or timed out); "2" only saves
        ex['Done'].append(cur)
        ex['Open'] = None
    return {'Score': cur['Score']}

def my_res(sc, rid=None, rp=None):
    return next((r for r in resources(content(sc)) if r['ID'] == rid or r['ResPageID'] == rp), None) or fail('Product.GetCourseError')

@api('study_GetTxtResInfo')
def txt_info(p, u):
    sc = my_sc(p.get('studentCourseId'), u)
    r = my_res(sc, p.get('resourceId'), p.get('ResPageID'))
    st, n = rstate(sc, r['ID']), page_count(r)
    return {'ID': r['ID'], 'PageCount': n, 'ImageCount': n, 'Last': st['Last'], 'ThumbSize': 0, 'ConvertSize': 0, 'Already': len(st['Read']),
            'Pages': [{'PageID': i, 'IsShow': '1' if i in st['Read'] else '0'} for i in range(1, n + 1)]}

@api('study_SubmitResourceLastStudySite')
def last_site(p, u):  # location: page number for a PDF, seconds for audio and video
    sc = my_sc(p.get('studentCourseId'), u)
    r = my_res(sc, p.get('resourceId'), p.get('respageID'))
    st, loc = rstate(sc, r['ID']), num(p.get('location'))
    if r['Type'] != 1:
        st['Current'] = loc
    elif loc > 0:
        st['Last'] = loc
        st['Read'] = sorted(set(st['Read']) | {loc})
    return {}

@api('study_SaveCourseResourceStudyTime')
def resource_time(p, u):
    sc = my_sc(p.get('studentCourseID'), u)
    for k, v in dic(p, 'resources').items():
        st = rstate(sc, my_res(sc, None, k)['ID'])
        st['Status'], st['Time'] = 1, st['Time'] + num(v)
    sc['Status'] = max(sc['Status'], 1)
    return {}

# ---------------------------------------------------------------- notes
def seen_note(n, u):
    return n['Permission'] == 2 or n['User'] == u['ID']

def my_note(i, u):
    n = S['notes'].get(i or '')
    return n if n and seen_note(n, u) else fail('Authenticate.InValidParams')

def poster(uid, d):
    w = S['users'][uid]
    return dict(d, PostUserId=w['ID'], PostUserName=w['UserName'], PostUserImage=w['Photo'])

def note_out(n, u):
    col = next((c for c in S['collects'] if c['User'] == u['ID'] and c['Note'] == n['ID']), None)
    return poster(n['User'], {'ID': n['ID'], 'NoteCollectID': col['ID'] if col else '', 'IsCollect': int(bool(col)), 'PostUserTime': n['Created'],
                              'ViewNum': n['Views'], 'FavoriteNum': sum(1 for c in S['collects'] if c['Note'] == n['ID']),
                              'ResponseNum': len(n['Responses']), 'Title': n['Title'], 'Content': n['Content'],
                              'Sounds': [{'FilePath': s['File'], 'FileName': s['Name'], 'FileDuration': s['Duration']} for s in n['Sounds']]})

def reply_out(r):
    return poster(r['User'], {'ID': r['ID'], 'PostUserTime': r['Created'], 'Content': r['Content']})

def new_note(p, u, i=None, body=''):
    i = i or nid()
    S['notes'][i] = {'ID': i, 'Course': p.get('courseID', ''), 'Unit': p.get('unitId', ''), 'Page': p.get('pageId', ''), 'User': u['ID'],
                     'Title': p.get('title', ''), 'Content': body, 'Permission': num(p.get('permission'), 2), 'Type': num(p.get('courseNoteType'), 1),
                     'Created': T(), 'Views': 0, 'Sounds': [], 'Responses': []}
    return S['notes'][i]

@api('study_SubmitCourseUnitNotes')
def submit_note(p, u):
    if not p.get('title', '').strip() or not p.get('content', '').strip():
        fail('Authenticate.InValidParams')
    return {'ID': new_note(p, u, body=p['content'])['ID']}

@api('study_GetCourseUnitNoteLists')
def note_list(p, u):  # noteKind 1 mine, 2 all I may see, 3 collected; no unitId/pageId (or "null") = the whole course
    kind, mine = p.get('noteKind', '2'), {c['Note'] for c in S['collects'] if c['User'] == u['ID']}
    unit, page = ('' if p.get(k) == 'null' else p.get(k) for k in ('unitId', 'pageId'))
    r = [n for n in S['notes'].values() if n['Course'] == p.get('courseID') and seen_note(n, u)
         and (not unit or n['Unit'] == unit) and (not page or n['Page'] == page)
         and (kind != '1' or n['User'] == u['ID']) and (kind != '3' or n['ID'] in mine)]
    r.sort(key=lambda n: n['Created'], reverse=p.get('sortType') != '1')
    tot, pg = paged(r, p)
    return {'TotalCount': tot, 'Items': [note_out(n, u) for n in pg]}

@api('study_GetCourseUnitNoteInfo')
def note_info(p, u):
    n = my_note(p.get('noteId'), u)
    n['Views'] += 1
    return dict(note_out(n, u), Responses=[reply_out(r) for r in n['Responses']])

@api('study_getNoteDiscussesByNoteId')
def note_replies(p, u):
    tot, pg = paged(my_note(p.get('noteId'), u)['Responses'], p)
    return {'TotalCount': tot, 'Items': [reply_out(r) for r in pg]}

@api('study_SubmitCourseNoteResponse')
def note_reply(p, u):
    n = my_note(p.get('noteId'), u)
    if not p.get('content', '').strip():
        fail('Authenticate.InValidParams')
    n['Responses'].append({'ID': nid(), 'User': u['ID'], 'Content': p['content'], 'Created': T()})
    return {'ID': n['Responses'][-1]['ID']}

@api('study_delNoteDiscuss')
def del_reply(p, u):
    for n in S['notes'].values():
        for r in n['Responses']:
            if r['ID'] == p.get('noteDiscussID') and r['User'] == u['ID']:
                n['Responses'].remove(r)
                return {}
    fail('Authenticate.InValidParams')

@api('study_deleteNote')
def delete_note(p, u):
    n = my_note(p.get('noteID'), u)
    if n['User'] != u['ID']:
        fail('Authenticate.InValidParams')
    del S['notes'][n['ID']]
    return {}

@api('study_addNoteCollect')
def add_collect(p, u):
    n = my_note(p.get('noteID'), u)
    c = next((c for c in S['collects'] if c['User'] == u['ID'] and c['Note'] == n['ID']), None)
    if not c:
        c = {'ID': nid(), 'User': u['ID'], 'Note': n['ID']}
        S['collects'].append(c)
    return {'ID': c['ID']}

@api('study_delNoteCollect')
def del_collect(p, u):
    c = next((c for c in S['collects'] if c['ID'] == p.get('noteCollectID') and c['User'] == u['ID']), None) or fail('Authenticate.InValidParams')
    S['collects'].remove(c)
    return {}

def keep_file(key, f, ext):  # an uploaded file, kept until the server stops; returns its URL
    name = re.sub(r'[^\w.\-]', '_', os.path.basename(f[0].replace('\\', '/'))) or 'file'
    name += '' if '.' in name else ext
    os.makedirs(os.path.join(UPLOADS, key), exist_ok=True)
    with open(os.path.join(UPLOADS, key, name), 'wb') as out:
        out.write(f[1])
    return '@files@/uploads/%s/%s' % (key, name)

def keep_sound(n, p):
    url = keep_file(n['ID'], p.get('_file') or fail('FileUploadService.UnSupportFileType'), '.amr')
    n['Sounds'].append({'File': url, 'Name': url.rsplit('/', 1)[1], 'Duration': p.get('recordDuration', '0')})
    return {'ID': n['ID']}

@api('study_UploadCourseUnitNotesSound')
def upload_sound(p, u):  # a new audio note; its id is a GUID so the app can send the sibling files to ...ByID
    p.get('_file') or fail('FileUploadService.UnSupportFileType')
    return keep_sound(new_note(p, u, str(uuid.uuid4())), p)

@api('study_UploadCourseUnitNotesSoundByID')
def upload_sound_more(p, u):
    n = S['notes'].get(p.get('courseUnitNoteID', ''))
    return keep_sound(n, p) if n and n['User'] == u['ID'] else fail('Authenticate.InValidParams')

# ---------------------------------------------------------------- video notes
KINDS = {'label': 1, 'cut': 2, 'draw': 3}

def followed(u, c):
    return {t for a, cc, t in S['follows'] if a == u['ID'] and cc == c}

def seen_v(n, u):
    return n['Open'] == 1 or n['User'] == u['ID']

def votes(n, u):
    z = sum(1 for v in n['Votes'].values() if v == 1)
    c = len(n['Votes']) - z
    return z, c, (z * 100 // (z + c) if z + c else 0), int(u['ID'] in n['Votes'])

def vnote(i):
    return next((n for n in S['vnotes'] if n['ID'] == i), None) or fail('Authenticate.InValidParams')

def vlist(kind, p, u):
    c, rid, t = p.get('courseId', ''), p.get('resourceId', ''), p.get('userType', '')
    r = [n for n in S['vnotes'] if n['Kind'] == kind and n['Course'] == c and n['Resource'] == rid and seen_v(n, u) and (not t or str(n['UserType']) == t)]
    if t == '2' and S['sift'].get((u['ID'], c), 2) == 1:  # students' notes from followed users only
        fol = followed(u, c) | {u['ID']}
        r = [n for n in r if n['User'] in fol]
    return sorted(r, key=lambda n: n['Time'])

def vcommon(n, u):
    z, c, rate, ev = votes(n, u)
    w = S['users'][n['User']]
    return {'UserID': w['ID'], 'UserName': w['UserName'], 'UserType': n['UserType'], 'CreatedDate': n['Created'], 'OpenFlag': n['Open'],
            'BrowseNum': n['Browse'], 'NoteValueC': c, 'NoteValueZ': z, 'FavorableRate': rate, 'IsEvaluation': ev}

@api('video_GetVideoResourceLabel')
def v_labels(p, u):
    r = vlist('label', p, u)
    return {'Total': len(r), 'Items': [dict(vcommon(n, u), VideoLabelID=n['ID'], LabelTime=n['Time'], LabelContent=n['Content']) for n in r]}

@api('video_GetVideoResourceDraw')
def v_draws(p, u):
    r = vlist('draw', p, u)
    return {'Total': len(r), 'Items': [dict(vcommon(n, u), VideoDrawID=n['ID'], Drawtime=n['Time'], DrawContent=n['Content'],
                                            DrawSourceUrl=n['Source'], DrawUrl=n['Image']) for n in r]}

@api('video_GetVideoResourceCutting')
def v_cuts(p, u):
    r = vlist('cut', p, u)
    pts = sorted({x for n in r for x in (n['Time'], n['End'])})
    ht = [{'BeginPoint': a, 'EndPoint': b, 'Density': d} for a, b in zip(pts, pts[1:])
          for d in [sum(1 for n in r if n['Time'] <= a and n['End'] >= b)] if d]
    return {'Total': len(r), 'htItems': ht,
            'Items': [dict(vcommon(n, u), VideoCuttingID=n['ID'], CuttingTitle=n['Title'], CuttingContent=n['Content'], CuttingUrl=n['Image'],
                           CuttingBeginTime=n['Time'], CuttingEndTime=n['End']) for n in r]}

@api('video_GetVideoResourceNoteList')
def v_note_list(p, u):
    c, fol = p.get('courseId', ''), followed(u, p.get('courseId', ''))
    keep = {'teacher': lambda n: n['UserType'] == 1, 'noteacher': lambda n: n['UserType'] != 1, 'attention': lambda n: n['User'] in fol,
            'field': lambda n: n['User'] == u['ID']}.get(p.get('filterType'), lambda n: True)
    r = [n for n in S['vnotes'] if n['Course'] == c and n['Resource'] == p.get('resourceId') and seen_v(n, u) and keep(n)]
    r.sort(key=lambda n: n['Browse' if p.get('orderBy') == 'BrowseNum' else 'Created'], reverse=desc(p))
    tot, pg, out = paged(r, p) + ([],)
    for n in pg:
        z, cc, rate, ev = votes(n, u)
        w = S['users'][n['User']]
        out.append({'Id': n['ID'], 'AttentionStatus': 1 if n['User'] in fol else 2, 'beginTime': n['Time'], 'endTime': n['End'], 'labelTime': n['Time'],
                    'content': n['Content'], 'FavorableRate': rate, 'IsEvaluation': ev, 'CreateTime': n['Created'], 'CreateUser': w['UserName'],
                    'CreateUserID': w['ID'], 'CreateUserImage': w['Photo'], 'NoteValueC': cc, 'NoteValueZ': z, 'ResourceSourceUrl': n['Source'],
                    'ResourceUrl': n['Image'], 'Type': KINDS[n['Kind']], 'ViewNum': n['Browse'], 'UserType': n['UserType']})
    return {'Count': tot, 'Notes': out}

@api('video_GetVideoResourceNoteUserList')
def v_users(p, u):
    c, fol = p.get('courseId', ''), followed(u, p.get('courseId', ''))
    r = [n for n in S['vnotes'] if n['Course'] == c and n['Resource'] == p.get('resourceId') and seen_v(n, u)]
    ids = sorted(fol) if p.get('filterType') == 'attention' else sorted({n['User'] for n in r} - {u['ID']})
    cnt = lambda i, k: sum(1 for n in r if n['User'] == i and n['Kind'] == k)
    tot, pg = paged([{'Id': i, 'AttentionStatus': 1 if i in fol else 2, 'TextNoteNum': cnt(i, 'label'), 'VideoNoteNum': cnt(i, 'cut'),
                      'VideoDrawNum': cnt(i, 'draw'), 'UserName': S['users'][i]['UserName'], 'UserUrl': S['users'][i]['Photo'],
                      'ViewNum': sum(n['Browse'] for n in r if n['User'] == i)} for i in ids], p)
    return {'Count': tot, 'Notes': pg}

def add_vnote(kind, p, u, rid, t, **kw):
    n = dict({'ID': nid(), 'Kind': kind, 'Course': p.get('courseId', ''), 'Resource': rid, 'User': u['ID'], 'UserType': num(p.get('userType'), 2),
              'Time': t, 'End': t, 'Title': '', 'Content': p.get('content', ''), 'Open': num(p.get('openFlag'), 1), 'Browse': 0, 'Votes': {},
              'Created': T(), 'Source': '', 'Image': frame(rid, t * 1000)}, **kw)
    S['vnotes'].append(n)
    return n

@api('video_CreateNewLabelNote')
def v_new_label(p, u):
    return {'ID': add_vnote('label', p, u, p.get('resourceID') or p.get('resourceId', ''), num(p.get('labelTime')))['ID']}

@api('video_CreateNewVideoNote')
def v_new_cut(p, u):
    rid, b, e = p.get('resourceId', ''), num(p.get('beginTime')), num(p.get('endTime'))
    if e < b:
        fail('Authenticate.InValidParams')
    n = add_vnote('cut', p, u, rid, b, End=e, Title=(p.get('content') or p.get('fileName', ''))[:20], Source=frame(rid, e * 1000))
    if p.get('_files'):  # the start frame the app saved and uploaded
        n['Image'] = keep_file(n['ID'], p['_files'][-1], '.jpg')
    return {'ID': n['ID'], 'DrawSourceUrl': n['Source'], 'DrawUrl': n['Image']}

@api('video_CreateNewPictureNote')
def v_new_draw(p, u):  # uploads: "source,drawing", or only the drawing when drawSourceUrl names the source
    rid, t, fs = p.get('resourceId', ''), num(p.get('drawTime')), p.get('_files', [])
    n = add_vnote('draw', p, u, rid, t, Source=p.get('drawSourceUrl') or frame(rid, t * 1000))
    if len(fs) > 1:
        n['Source'] = keep_file(n['ID'] + '/0', fs[0], '.jpg')
    n['Image'] = keep_file(n['ID'] + '/1', fs[-1], '.jpg') if fs else '@files@/draw/%s.png' % n['ID']
    return {'ID': n['ID'], 'DrawSourceUrl': n['Source'], 'DrawUrl': n['Image']}

@api('video_CreateVideoNotesEvaluation')
def v_vote(p, u):
    n = vnote(p.get('noteID'))
    if u['ID'] in n['Votes']:
        fail('Sys.RepeatSubmitError')
    n['Votes'][u['ID']] = 1 if p.get('noteValue') == '1' else 0
    return {}

def browse(i):
    vnote(i)['Browse'] += 1
    return {}

api('video_UpdateVideoLabelBrowseNum')(lambda p, u: browse(p.get('videoLabelID')))
api('video_UpdateVideoCuttingBrowseNum')(lambda p, u: browse(p.get('videoCuttingID')))
api('video_UpdateVideoDrawBrowseNum')(lambda p, u: browse(p.get('videoDrawID')))

@api('user_changeAttentionStatus')
def attention(p, u):
    key = [u['ID'], p.get('courseID', ''), p.get('attentionUserID', '')]
    key[2] in S['users'] or fail('SSO.NotExistThisUser')
    if p.get('status') == '1' and key not in S['follows']:
        S['follows'].append(key)
    elif p.get('status') == '2' and key in S['follows']:
        S['follows'].remove(key)
    return {}

@api('video_setVideoDataSiftStatus')
def set_sift(p, u):
    S['sift'][(u['ID'], p.get('courseID', ''))] = 1 if p.get('showType') == '1' else 2
    return {}

@api('video_getVideoDataSiftStatus')
def get_sift(p, u):
    return {'Total': 1, 'ShowType': S['sift'].get((u['ID'], p.get('courseID', '')), 2)}

@api('user_getVideoSnapShot')
def snapshot(p, u):
    ms = ((num(p.get('hours')) * 60 + num(p.get('minutes'))) * 60 + num(p.get('seconds'))) * 1000 + num(p.get('milliseconds'))
    key = re.sub(r'[^\w\-]', '_', os.path.splitext(os.path.basename(urlsplit(p.get('videoPath', '')).path))[0]) or 'video'
    return {'ImagePath': frame(key, ms)}

# ---------------------------------------------------------------- HTTP
def routes():
    return {e.text.strip().strip('/'): e.get('name')[13:] for e in ET.parse(CONFIG).getroot().iter('string')
            if e.get('name', '').startswith('meos_sdk_url_') and e.text}

def cookie(header, name):
    try:
        c = SimpleCookie(header).get(name)
    except Exception:
        return ''
    return c.value if c else ''

def multipart(ctype, body):
    msg = email.message_from_bytes(b'Content-Type: ' + ctype.encode() + b'\r\n\r\n' + body, policy=email.policy.HTTP)
    p = {}
    for part in msg.iter_parts():
        name, data = part.get_param('name', header='content-disposition'), part.get_payload(decode=True) or b''
        if part.get_filename() is not None:
            p['_file'] = (part.get_filename(), data)
            p.setdefault('_files', []).append(p['_file'])
        elif name:
            p[name] = data.decode(part.get_content_charset() or 'utf-8', 'replace')
    return p

class Req(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    timeout = 20  # a half-sent upload (or a stalled reader) ends its own connection only

    def log_message(self, fmt, *a):
        if os.environ.get('MEOS_LOG'):
            sys.stderr.write('%s %s\n' % (self.log_date_time_string(), fmt % a))

    def reply(self, code, data, ctype, extra=(), rate=0):
        self.send_response(code)
        for k, v in (('Content-Type', ctype), ('Content-Length', str(len(data))), ('Accept-Ranges', 'bytes')) + tuple(extra):
            self.send_header(k, v)
        self.end_headers()
        step = rate // 10 or len(data) or 1
        try:
            for i in range(0, len(data), step):
                self.wfile.write(data[i:i + step])
                time.sleep(0.1 if rate else 0)
        except OSError:  # the reader went away (a paused download)
            self.close_connection = True

    def body(self):
        if self.headers.get('Transfer-Encoding', '').lower() == 'chunked':
            out = b''
            while True:
                n = int(self.rfile.readline().split(b';')[0].strip() or b'0', 16)
                if not n:
                    self.rfile.readline()
                    return out
                out += self.rfile.read(n)
                self.rfile.readline()
        n, out, t0 = int(self.headers.get('Content-Length') or 0), b'', time.time()
        while len(out) < n:  # read at the seed's upload rate once past its burst, like a slow uplink
            chunk = self.rfile.read(min(16384, n - len(out)))
            if not chunk:
                return None
            out += chunk
            time.sleep(max(0, (len(out) - S['upload']['Burst']) / S['upload']['Rate'] - (time.time() - t0)))
        return out

    def do_POST(self):
        url, raw, ctype = urlsplit(self.path), self.body(), self.headers.get('Content-Type', '')
        if raw is None:  # the client stopped sending before the end of its body
            self.close_connection = True
            return
        p = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if ctype.startswith('multipart/'):
            p.update(multipart(ctype, raw))
        else:
            p.update({k: v[0] for k, v in parse_qs(raw.decode('utf-8', 'replace'), keep_blank_values=True).items()})
        self.call(url.path, p)

    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if url.path.startswith('/files/'):
            return self.send_file(unquote(url.path[7:]))
        if url.path == '/sms':
            code = S['sms'].get(q.get('telephone', ''))
            return self.reply(200 if code else 404, json.dumps({'telephone': q.get('telephone', ''), 'code': code}).encode(), 'application/json')
        if url.path.strip('/') in ROUTES:
            return self.call(url.path, q)
        self.reply(200, b'MEOS stand-in server\n', 'text/plain; charset=utf-8')

    def host(self):
        return self.headers.get('Host') or '%s:%d' % (HOST, PORT)

    def send_file(self, rel_path):
        base = UPLOADS if rel_path.startswith('uploads/') else FILES
        full = os.path.normpath(os.path.join(base, rel_path[8:] if base == UPLOADS else rel_path))
        ext = os.path.splitext(full)[1].lower()
        data, rate = S['generated'].get(rel_path, (None, 0))
        if data is None and full.startswith(base + os.sep) and os.path.isfile(full):
            with open(full, 'rb') as f:
                data = f.read()
        if data is None and ext in ('.png', '.jpg', '.jpeg', '.gif', '.bmp'):
            data, ext = placeholder(rel_path), '.png'
        if data is None:
            return self.reply(404, b'not found\n', 'text/plain')
        # Pictures go as plain byte streams: on the JVM host URL.getContent() turns image/* into an AWT image
        # source, where the phone hands the app the stream it reads.
        ctype = {'.pdf': 'application/pdf', '.wav': 'audio/wav', '.mp4': 'video/mp4', '.amr': 'audio/amr',
                 '.mp3': 'audio/mpeg'}.get(ext, 'application/octet-stream')
        m = re.fullmatch(r'bytes=(\d*)-(\d*)', self.headers.get('Range', '').strip())
        if not m or not (m.group(1) or m.group(2)):
            return self.reply(200, data, ctype, rate=rate)
        size = len(data)
        a, b = (num(m.group(1)), min(num(m.group(2), size - 1), size - 1)) if m.group(1) else (max(size - num(m.group(2)), 0), size - 1)
        if a >= size or a > b:
            return self.reply(416, b'', ctype, [('Content-Range', 'bytes */%d' % size)])
        self.reply(206, data[a:b + 1], ctype, [('Content-Range', 'bytes %d-%d/%d' % (a, b, size))], rate)

    def call(self, path, p):
        name = ROUTES.get(path.strip('/'))
        if name not in H:
            return self.reply(404, b'{"status": false, "message": "no such call", "code": ""}', 'application/json')
        f, auth = H[name]
        ctype = 'application/json; charset=utf-8'
        with LOCK:
            try:
                tok = self.headers.get('token') or cookie(self.headers.get('Cookie', ''), 'token')
                u = S['users'].get(S['tokens'].get(tok, '')) if tok else None
                if (tok and not u) or (auth is True and not u):
                    fail('Authenticate.AnonymousUserAccessForbid')
                out = f(p, u)
                if isinstance(out, tuple):
                    ctype, text = 'text/xml; charset=utf-8', out[1]
                else:
                    text = json.dumps({'status': True, 'message': '', 'code': '', 'data': out}, ensure_ascii=False)
            except Fail as e:
                text = json.dumps({'status': False, 'message': e.args[0], 'code': e.args[0]})
            except Exception:
                traceback.print_exc()
                text = json.dumps({'status': False, 'message': 'server fault', 'code': 'Application.SystemInnerException'})
        self.reply(200, text.replace('@files@', 'http://%s/files' % self.host()).encode('utf-8'), ctype)

def main():
    global HOST, PORT
    a = sys.argv[1:]
    PORT = int(a[0]) if a else int(os.environ.get('MEOS_PORT', '18480'))
    HOST = a[1] if len(a) > 1 else os.environ.get('MEOS_HOST', '127.0.0.1')
    load()
    ROUTES.update(routes())
    missing = sorted(set(H) - set(ROUTES.values()))
    if missing:
        print('warning: calls with no URL in config.xml: %s' % ', '.join(missing), file=sys.stderr)
    ThreadingHTTPServer.request_queue_size, ThreadingHTTPServer.daemon_threads = 64, True
    srv = ThreadingHTTPServer((HOST, PORT), Req)
    print('MEOS stand-in server on http://%s:%d (%d calls)' % (HOST, PORT, len(H)), flush=True)
    signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
    try:
        srv.serve_forever()
    finally:
        shutil.rmtree(UPLOADS, ignore_errors=True)

if __name__ == '__main__':
    main()
